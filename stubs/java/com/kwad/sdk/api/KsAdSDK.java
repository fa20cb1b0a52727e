// Stand-in for the KS ad SDK (not the real SDK): init and the load manager; loads answer on the main looper.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsAdSDK {
    static Context context;
    static SdkConfig config;
    static final KsLoadManager loadManager = new KsLoadManager();

    public static synchronized void init(Context ctx, SdkConfig cfg) {
        if (context == null) {
            context = ctx;
            config = cfg;
        }
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    // A plain ad view: a coloured frame holding a title.
    static FrameLayout view(Context ctx, String title, int color) {
        FrameLayout frame = new FrameLayout(ctx);
        frame.setBackgroundColor(color);
        TextView text = new TextView(ctx);
        text.setText(title);
        frame.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return frame;
    }
}
