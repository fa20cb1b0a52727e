/*
 * A reward video ad of type 11, served by the HHAdManager SDK. loadAd initializes that SDK for the
 * slot's app name and code ID. If a listener is present, it reports the ad as loaded right away
 * and starts the timeout. showInternal later launches the SDK's reward video with a
 * RewardCallback. That callback grants the reward only for a verified result with a listener
 * present, reports a verify error otherwise, and afterwards always triggers video verification.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;

import com.adfulishe.main.HHAdManager;
import com.fulishe.shadow.mediation.api.IRewardVideoListener;
import com.fulishe.shadow.mediation.source.RewardVideoError;
import com.fulishe.shadow.mediation.source.RewardVideoResult;
import com.dralarix.fusionsdk.ads.CommonListener;

public class RewardVideoLoader2 extends AbstractRewardVideoAd {
    public RewardVideoLoader2(Activity activity, AdSlotConfig adSlotConfig, RewardAdListener rewardAdListener) {
        super(activity, adSlotConfig, rewardAdListener);
    }

    /**
     * Both static accessors return the same listener field.
     */
    public static CommonListener getErrorListener(RewardVideoLoader2 rewardVideoLoader2) {
        return rewardVideoLoader2.listener;
    }

    public static CommonListener getResultListener(RewardVideoLoader2 rewardVideoLoader2) {
        return rewardVideoLoader2.listener;
    }

    @Override
    public int getAdType() {
        return 11;
    }

    @Override
    public void loadAd() {
        Context applicationContext = this.activity.getApplicationContext();
        AdSdkInitializer.initHhAdSdk(applicationContext, this.adSlot.appName, this.adSlot.codeId);
        if (this.listener != null) { // 空安全检查
            ((RewardVideoLoader3.AdLoadTask) this.listener).onAdLoaded(this);
            scheduleTimeout();
        }
    }

    @Override
    public void showInternal(Activity activity) {
        HHAdManager.getInstance().launchHHRewardVideo(activity, new RewardCallback());
    }

    public class RewardCallback implements IRewardVideoListener {
        public RewardCallback() {
        }

        public void onComplete(RewardVideoResult rewardVideoResult) {
            if (RewardVideoLoader2.getResultListener(RewardVideoLoader2.this) == null || !rewardVideoResult.isVerified()) {
                if (RewardVideoLoader2.this.listener != null) { // 空安全检查
                    ((RewardAdListener) RewardVideoLoader2.this.listener).onError(11, -2005003, "verify error");
                }
            } else {
                ((RewardVideoLoader3.AdLoadTask) RewardVideoLoader2.getErrorListener(RewardVideoLoader2.this)).notifyReward();
            }
            // This runs after either branch, verified or not.
            RewardVideoLoader2.this.invokeVideoVerify();
        }

        public void onError(RewardVideoError rewardVideoError) {
            if (RewardVideoLoader2.getErrorListener(RewardVideoLoader2.this) != null) { // 空安全检查
                // SDK errors are forwarded with ad type 11 and the SDK's own code and message.
                RewardVideoLoader2.this.listener.onError(
                    11, rewardVideoError.code, rewardVideoError.getMessage());
            }
        }
    }
}
