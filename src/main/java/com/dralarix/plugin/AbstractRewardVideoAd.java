package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;

/**
 * Per-slot base of the reward video adapters; the host shows the ad through showRewardVideoAd.
 */
public abstract class AbstractRewardVideoAd extends BaseAd implements RewardVideoAd {
    /** Longest a shown video may play without a click, reward or completion. */
    public static final long VERIFY_TIMEOUT = 90000L;
    public boolean shown;

    public final Runnable verifyTimeout = new Runnable() {
        @Override
        public void run() {
            // The video never proved it played: the position reports a play error.
            if (shown && listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).notifyVideoError(getAdType());
            }
        }
    };

    public AbstractRewardVideoAd(Activity activity, AdSlotConfig adSlot, RewardAdListener listener) {
        super(activity, adSlot, listener);
    }

    public abstract void showInternal(Activity activity);

    /** Posted, so a failure while loadGroup is still starting the group cannot advance it mid-loop. */
    @Override
    public void onInitError(final int code, final Exception e) {
        AdUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AbstractRewardVideoAd.super.onInitError(code, e);
            }
        });
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        shown = true;
        showInternal(activity);
    }

    /** Armed when the video is shown or starts playing. */
    public void scheduleTimeout() {
        AdUtils.getMainHandler().removeCallbacks(verifyTimeout);
        AdUtils.getMainHandler().postDelayed(verifyTimeout, VERIFY_TIMEOUT);
    }

    /** A click, reward or completion shows the video played, so the timeout is disarmed. */
    public void invokeVideoVerify() {
        AdUtils.getMainHandler().removeCallbacks(verifyTimeout);
    }
}
