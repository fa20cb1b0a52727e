/*
 * Loads and shows one rewarded video through the bytedance open ad SDK. loadAd initializes the SDK
 * with the slot's app ID and name and builds an AdSlot from the slot's code ID, image size,
 * orientation, user ID and extra data. RewardVideoLoadListener keeps the loaded ad, attaches the
 * reward and download callbacks, then reports the load; showInternal plays the kept ad, so it
 * needs a prior successful load. RewardCallback turns SDK events into calls on the listener cast
 * to RewardVideoLoader3.AdLoadTask, and errors carry ad type 3, the value getAdType returns.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dralarix.fusionsdk.ads.CommonListener;

public class RewardVideoLoader extends AbstractRewardVideoAd {
    /**
     * Null until onRewardVideoAdLoad runs; each load replaces it.
     */
    public TTRewardVideoAd rewardVideoAd;

    public RewardVideoLoader(Activity act, AdSlotConfig slot, RewardAdListener rewardVideoAdListener) {
        super(act, slot, rewardVideoAdListener);
    }

    @Override
    public void showInternal(Activity act) {
        this.rewardVideoAd.showRewardVideoAd(act);
    }

    @Override
    public void loadAd() {
        Context appContext = this.activity.getApplicationContext();
        AdSdkInitializer.initTouTiaoSdk(appContext, this.adSlot.appId, this.adSlot.appName);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this.activity.getApplicationContext());
        // The user ID starts empty and is replaced below only when slot.userId is non-empty; the reward
        // amount is always 1.
        AdSlot.Builder builder = (new AdSlot.Builder()).setCodeId(this.adSlot.codeId).setSupportDeepLink(true).setImageAcceptedSize(this.adSlot.imageWidth, this.adSlot.imageHeight).setRewardName("reward").setUserID("").setRewardAmount(1).setOrientation(this.adSlot.orientation);
        // Every code ID except this one literal also asks for a 500 by 500 express view size; the
        // literal gets no express size.
        if (!"901121365".equals(this.adSlot.codeId)) {
            builder.setExpressViewAcceptedSize(500.0F, 500.0F);
        }

        if (!TextUtils.isEmpty(this.adSlot.userId)) {
            builder.setUserID(this.adSlot.userId);
        }

        if (!TextUtils.isEmpty(this.adSlot.extra)) {
            builder.setMediaExtra(this.adSlot.extra);
        }

        // This callback object gets both the load result and the cache notice; failures go to the
        // listener's onError with type 3.
        ttAdNative.loadRewardVideoAd(builder.build(), new RewardVideoLoadListener());
    }

    @Override
    public int getAdType() {
        return 3;
    }

    /**
     * Only install and download-finished events reach downloadListener; paused, active, failed and
     * idle events are dropped.
     */
    public class DownloadCallback implements TTAppDownloadListener {
        public void onInstalled(String fileName, String appName) {
            if (RewardVideoLoader.this.downloadListener != null) {
                RewardVideoLoader.this.downloadListener.onInstalled(fileName, appName);
            }

        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (RewardVideoLoader.this.downloadListener != null) {
                RewardVideoLoader.this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }

        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onIdle() {
        }
    }

    public class RewardCallback implements TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * A skipped video is reported the same way, as onClose.
         */
        public void onAdClose() {
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).onClose();
            }

        }

        public void onAdShow() {
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).onShow();
            }

            // scheduleTimeout is started on show, not on load.
            RewardVideoLoader.this.scheduleTimeout();
        }

        public void onAdVideoBarClick() {
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).onClick();
            }

            // invokeVideoVerify runs from bar clicks, completion and both reward callbacks, so it
            // can run more than once for one showing.
            RewardVideoLoader.this.invokeVideoVerify();
        }

        public void onVideoComplete() {
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).onComplete();
            }

            RewardVideoLoader.this.invokeVideoVerify();
        }

        public void onVideoError() {
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).notifyVideoError(3);
            }

        }

        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // A true verification grants the reward; a false one becomes error -2005003 with a
            // fixed message, and the verify step runs either way.
            if (RewardVideoLoader.this.listener != null && rewardVerify) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).notifyReward();
            } else if (RewardVideoLoader.this.listener != null) {
                ((RewardAdListener) RewardVideoLoader.this.listener).onError(3, -2005003, "vertify error");
            }

            RewardVideoLoader.this.invokeVideoVerify();
        }

        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Same as the three-argument form, except a failed verification forwards the SDK's own
            // code and message.
            if (RewardVideoLoader.this.listener != null && rewardVerify) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).notifyReward();
            } else if (RewardVideoLoader.this.listener != null) {
                ((RewardAdListener) RewardVideoLoader.this.listener).onError(3, errorCode, errorMsg);
            }

            RewardVideoLoader.this.invokeVideoVerify();
        }

        public void onSkippedVideo() {
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).onClose();
            }

        }
    }

    public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        /**
         * Load failures keep the SDK's code and message and are tagged with ad type 3.
         */
        public void onError(int code, String msg) {
            if (RewardVideoLoader.this.listener != null) {
                ((CommonListener) RewardVideoLoader.this.listener).onError(3, code, msg);
            }

        }

        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            RewardVideoLoader.this.rewardVideoAd = ad;
            // Both callbacks are attached before onAdLoaded, so a listener that shows the ad at
            // once already gets its events.
            RewardVideoLoader.this.rewardVideoAd.setRewardAdInteractionListener(RewardVideoLoader.this.new RewardCallback());
            RewardVideoLoader.this.rewardVideoAd.setDownloadListener(RewardVideoLoader.this.new DownloadCallback());
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).onAdLoaded(RewardVideoLoader.this);
            }

        }

        public void onRewardVideoCached() {
            // Reported separately from onAdLoaded, when the SDK signals the video is cached.
            if (RewardVideoLoader.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader.this.listener).notifyCached();
            }

        }
    }
}
