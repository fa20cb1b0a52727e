package com.dralarix.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * Static helpers shared by the loaders.
 */
public class AdUtils {
    public static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
