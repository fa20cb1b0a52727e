/*
 * Loads a TT full-screen video ad for the slot and plays it as an interstitial for
 * InterstitialAdManager. loadAd initializes TT and requests the ad. When it loads, the ad gets
 * interaction and download listeners and the task is told through onLoaded; show() then plays it.
 * Show, bar click and close reach the task as reportShow, reportClick and reportClose, and load
 * failures go to onError with platform 3. The listener has to be an InterstitialAdManager.AdTask
 * for these casts.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Kind 5 of an interstitial waterfall: a TT full-screen video served as the interstitial.
 */
public class InterstitialChannelFiveLoader extends AdAdapterCore {

    public TTFullScreenVideoAd fullScreenAd;

    public InterstitialChannelFiveLoader(Activity activity, AdSlotConfig slotConfig, CommonRewardListener rewardListener) {
        super(activity, slotConfig, rewardListener);
    }

    public void show(Activity activity) {
        // fullScreenAd stays null until the load callback sets it, so show only works after
        // onLoaded.
        fullScreenAd.showFullScreenVideoAd(activity);
    }

    public void loadAd() {
        AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Orientation comes from the slot, and no express size is set for this request.
        AdSlot slot = new AdSlot.Builder().setCodeId(adSlot.codeId).setSupportDeepLink(true).setImageAcceptedSize(adSlot.imageWidth, adSlot.imageHeight).setOrientation(adSlot.orientation).build();
        adNative.loadFullScreenVideoAd(slot, new FullScreenLoadListener());
    }

    @Override
    public void destroy() {
    }

    public class InteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        @Override
        public void onAdShow() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClick();
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClose();
            }
        }

        /**
         * Video completion and skip are not reported to the task.
         */
        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    public class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // The listeners are set before the task hears of the load, so a show that follows at
            // once still reports its events.
            fullScreenAd = ad;
            fullScreenAd.setFullScreenVideoAdInteractionListener(new InteractionListener());
            fullScreenAd.setDownloadListener(new DownloadListener());
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).onLoaded(InterstitialChannelFiveLoader.this);
            }
        }

        @Override
        public void onFullScreenVideoCached() {
        }
    }
}
