package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;

/**
 * Per-slot base of the full-screen video ads; the host shows the ad through showAd.
 */
public abstract class AdLoaderBase extends BaseAd implements FullScreenVideoAd {
    public AdLoaderBase(Activity activity, AdSlotConfig adSlot, AdParams listener) {
        super(activity, adSlot, listener);
    }
}
