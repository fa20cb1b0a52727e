package com.dralarix.plugin;

import android.app.Activity;

/**
 * Fixes BaseAdContext's listener type to FullScreenAdListener and adds no behavior.
 */
public abstract class BaseNativeAdLoader extends BaseAdContext<FullScreenAdListener> {

    public BaseNativeAdLoader(Activity activity, AdSlotConfig adConfig, FullScreenAdListener listener) {
        super(activity, adConfig, listener);
    }

}
