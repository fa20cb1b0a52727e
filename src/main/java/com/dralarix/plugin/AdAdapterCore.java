package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;

/**
 * Per-slot base of the interstitial adapters: the listener is the InterstitialAdManager task, and
 * the adapter itself is the host's InterstitialAd handed to it on load.
 */
public abstract class AdAdapterCore extends BaseAd implements InterstitialAd {

    public AdAdapterCore(Activity activity, AdSlotConfig adSlot, CommonRewardListener listener) {
        super(activity, adSlot, listener);
    }
}
