package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the banner adapters: the listener is the banner group's task, which gets the adapter
 * once its view is ready.
 */
public abstract class AdAdapterBase extends BaseAd {

    public AdAdapterBase(Activity activity, AdSlotConfig adSlot, FusionAdListener listener, VideoAdListener videoAdListener) {
        super(activity, adSlot, listener);
    }

    public abstract View getAdView();

    public void notifyLoaded() {
        if (listener != null) {
            ((AdEventOwner.EventListener) listener).onAdLoaded(this);
        }
    }

    /** Takes the ad's view out of its parent and drops the task. */
    public void destroy() {
        View view = getAdView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener = null;
        downloadListener = null;
    }
}
