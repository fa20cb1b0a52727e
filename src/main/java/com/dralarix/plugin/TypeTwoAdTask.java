/*
 * Loads one GDT reward video for a slot and forwards each SDK callback to the slot's listener,
 * cast to RewardVideoLoader3.AdLoadTask for every event except a load failure. loadAd initializes
 * the SDK with the slot's appId, builds the RewardVideoAD with an inner RewardListener and starts
 * the load. showInternal depends on that object, so loadAd must run first. The loaded flag, set
 * when the SDK reports a load, decides whether a later onError is a load failure or a play
 * failure. Reward, click and completion also call invokeVideoVerify, and a show starts
 * scheduleTimeout.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Reward video slot backed by the GDT SDK; errors are reported with ad type 2.
 */
public class TypeTwoAdTask extends AbstractRewardVideoAd {
    public RewardVideoAD rewardVideoAD;
    /**
     * Written only by onADLoad and read only by onError; it never goes back to false, so every
     * error after a load counts as a play error.
     */
    public boolean loaded;

    public TypeTwoAdTask(Activity activity, AdSlotConfig adSlot, RewardAdListener listener) {
        super(activity, adSlot, listener);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public void loadAd() {
        // Runs on every load, before the ad object is built, so the SDK already has the slot's
        // appId when RewardVideoAD is created.
        AdSdkInitializer.initGdtSdk(this.activity, this.adSlot.appId);
        this.rewardVideoAD = new RewardVideoAD(this.activity, this.adSlot.codeId, new RewardListener());
        this.rewardVideoAD.loadAD();
    }

    @Override
    public void showInternal(Activity activity) {
        // rewardVideoAD is assigned only in loadAd, so calling this before loadAd throws a
        // NullPointerException.
        this.rewardVideoAD.showAD(activity);
    }

    public class RewardListener implements RewardVideoADListener {
        @Override
        public void onADLoad() {
            // Set before the listener is told, so a callback that reacts to the load already sees
            // this task as loaded.
            TypeTwoAdTask.this.loaded = true;
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onAdLoaded(TypeTwoAdTask.this);
            }
        }

        @Override
        public void onVideoCached() {
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).notifyCached();
            }
        }

        @Override
        public void onADShow() {
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onShow();
            }
            // Runs after the listener hears of the show, whether or not a listener is set.
            scheduleTimeout();
        }

        @Override
        public void onADExpose() {
        }

        @Override
        public void onReward() {
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).notifyReward();
            }
            // Reward, click and complete all call this, so it can run up to three times for one
            // viewing.
            invokeVideoVerify();
        }

        @Override
        public void onADClick() {
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onClick();
            }
            invokeVideoVerify();
        }

        @Override
        public void onVideoComplete() {
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onComplete();
            }
            invokeVideoVerify();
        }

        @Override
        public void onADClose() {
            if (listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onClose();
            }
        }

        /** GDT has one error callback: after a load it is a play error. */
        @Override
        public void onError(AdError error) {
            if (listener == null) {
                return;
            }
            // Before a load, the SDK's code and message go to the generic onError with ad type 2;
            // after a load, only the type 2 reaches notifyVideoError and the SDK's code is
            // dropped.
            if (TypeTwoAdTask.this.loaded) {
                ((RewardVideoLoader3.AdLoadTask) listener).notifyVideoError(2);
            } else {
                listener.onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }
    }
}
