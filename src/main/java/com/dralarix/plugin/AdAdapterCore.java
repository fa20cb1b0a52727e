package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;

/**
 * Per-slot base of the interstitial adapters: the listener is the InterstitialAdManager task, and
 * the adapter itself is the host's InterstitialAd handed to it on load.
 */
public abstract class AdAdapterCore extends BaseAd implements InterstitialAd {

    public AdAdapterCore(Activity activity, AdSlotConfig adSlot, CommonRewardListener listener) {
        super(activity, adSlot, listener);
    }

    /** Hands a TT ad's download events on to the download listener. */
    public class DownloadListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onInstalled(fileName, appName);
            }
        }
    }
}
