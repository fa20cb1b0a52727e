/*
 * Adapts the TouTiao interaction ad to the interstitial flow. loadAd initializes the SDK and
 * requests an ad for the slot's code id and image size. The load callback stores the ad, attaches
 * interaction and download listeners and passes this wrapper to the listener's onLoaded. show then
 * displays it, and show, click and dismiss events become report calls on the listener, which must
 * be an InterstitialAdManager.AdTask.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

public class TtInteractionWrapper extends AdAdapterCore {

    /**
     * Null until the load callback runs; show dereferences it, so it needs a completed load first.
     */
    public TTInteractionAd interactionAd;

    public TtInteractionWrapper(Activity activity, AdSlotConfig slotConfig, CommonRewardListener rewardListener) {
        super(activity, slotConfig, rewardListener);
    }

    public void show(Activity activity) {
        // The ad is displayed on the activity passed in, not the one the wrapper was created with.
        interactionAd.showInteractionAd(activity);
    }

    public void loadAd() {
        Context context = activity.getApplicationContext();
        AdSdkInitializer.initTouTiaoSdk(context, adSlot.appId, adSlot.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Only the code id, deep-link support and image size are set; no ad type, count or express
        // size.
        AdSlot slot = new AdSlot.Builder().setCodeId(this.adSlot.codeId).setSupportDeepLink(true).setImageAcceptedSize(this.adSlot.imageWidth, this.adSlot.imageHeight).build();
        adNative.loadInteractionAd(slot, new InteractionLoadListener());
    }

    @Override
    public void destroy() {
    }

    public class InteractionListener implements TTInteractionAd.AdInteractionListener {

        @Override
        public void onAdShow() {
            // Show, click and dismiss cast the listener to InterstitialAdManager.AdTask, so any
            // other listener type throws ClassCastException.
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportShow();
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClick();
            }
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClose();
            }
        }
    }

    public class InteractionLoadListener implements TTAdNative.InteractionAdListener {

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                // Load errors reach the listener as type 3, with the SDK's code and message.
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ad) {
            interactionAd = ad;
            // Both listeners are attached before onLoaded, so they are in place before any show.
            interactionAd.setAdInteractionListener(new InteractionListener());

            interactionAd.setDownloadListener(new DownloadListener());

            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).onLoaded(TtInteractionWrapper.this);
            }
        }
    }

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
            // Only the finish and install events are forwarded, and only when a download listener
            // is set.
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
