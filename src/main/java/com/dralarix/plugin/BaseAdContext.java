package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.CommonListener;

/**
 * Base of the draw-video loaders: the slot, the group task as listener, and the download
 * listener the group loader hands on.
 */
public abstract class BaseAdContext<L extends CommonListener> {
    public Activity activity;
    public AdSlotConfig slotConfig;
    public L listener;
    public AppDownloadListener downloadListener;

    public BaseAdContext(Activity activity, AdSlotConfig slotConfig, L listener) {
        this.activity = activity;
        this.slotConfig = slotConfig;
        this.listener = listener;
    }

    public abstract void loadAd();
}
