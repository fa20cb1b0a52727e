package com.dralarix.plugin;

import android.content.Context;

/**
 * A value the plug-in sends to the server: its URL and its payload, made from the device.
 */
public abstract class ValueHolder implements AppProbe<Object> {
    public abstract String getUrl();

    public abstract Object create(Context context);

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    /** Whether there is a value to send. */
    @Override
    public boolean isInstalled(Context context) {
        return true;
    }
}
