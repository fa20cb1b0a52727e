/*
 * Loads and shows a Sigmob rewarded video for one slot. loadAd splits the slot's appId into an app
 * id and key, starts the Sigmob SDK, builds a request from codeId, registers a
 * SigmobRewardListener and starts loading. showInternal later shows that same request. Sigmob
 * callbacks are forwarded to the inherited listener with platform code 12, and any failure in
 * loadAd is rethrown unchanged to the caller.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobRewardVideoAd extends AbstractRewardVideoAd {
    /**
     * Stays null until loadAd builds it, and showInternal passes it as is.
     */
    public WindRewardAdRequest rewardRequest;

    public SigmobRewardVideoAd(Activity ctx, AdSlotConfig config, RewardAdListener listener) {
        super(ctx, config, listener);
    }

    @Override
    public void showInternal(Activity activity) {
        WindRewardedVideoAd.sharedInstance().show(activity, rewardRequest);
    }

    @Override
    public void loadAd() {
        try {
            String appId;
            String appKey;

            // The slot config holds "appId,appKey"
            if (adSlot.appId.contains(",")) {
                // Parts are trimmed, and any part after the second is ignored. "abc, xyz" gives
                // "abc" and "xyz", while "abc," leaves one part, so keys[1] throws and the
                // exception is rethrown.
                String[] keys = adSlot.appId.split(",");
                appId = keys[0].trim();
                appKey = keys[1].trim();
            } else {
                // A value without a comma cannot be split, so loading fails with this exception.
                throw new Exception("reward sdk init error");
            }

            WindAds.sharedAds().startWithOptions(activity.getApplication(), new WindAdOptions(appId, appKey));
            WindRewardedVideoAd videoAd = WindRewardedVideoAd.sharedInstance();
            rewardRequest = new WindRewardAdRequest(adSlot.codeId, "1", null);
            videoAd.setWindRewardedVideoAdListener(new SigmobRewardListener());
            videoAd.loadAd(activity, rewardRequest);
        } catch (Throwable thrown) {
            // The original throwable propagates unchanged, checked or not; the throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException occurs and the throwable keeps its
        // real type.
        throw (T) thrown;
    }

    /**
     * Maps Sigmob callbacks to the slot listener. Each forward is skipped when no listener is set,
     * and most casts require a RewardVideoLoader3.AdLoadTask.
     */
    public class SigmobRewardListener implements WindRewardedVideoAdListener {

        public void onVideoAdClicked(String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onClick();
            }
            // invokeVideoVerify runs on clicks and at play end even when no listener is set.
            invokeVideoVerify();
        }

        public void onVideoAdClosed(WindRewardInfo rewardInfo, String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onClose();
            }
        }

        public void onVideoAdLoadError(WindAdError errorInfo, String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                // Load errors go through onError with Sigmob's own code and message, so they need
                // no AdLoadTask cast.
                listener.onError(12, errorInfo.getErrorCode(), errorInfo.getMessage());
            }
        }

        public void onVideoAdLoadSuccess(String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onAdLoaded(SigmobRewardVideoAd.this);
            }
        }

        public void onVideoAdPlayEnd(String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onComplete();
                ((RewardVideoLoader3.AdLoadTask) listener).notifyReward();
            }
            invokeVideoVerify();
        }

        public void onVideoAdPlayError(WindAdError errorInfo, String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).notifyVideoError(12);
            }
        }

        public void onVideoAdPlayStart(String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).onShow();
            }
            // scheduleTimeout runs on every play start, whether or not a listener is set.
            scheduleTimeout();
        }

        public void onVideoAdPreLoadFail(String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardAdListener) listener).onError(12, AdErrorCode.REWARD_VIDEO_PRE_ERROR.code, AdErrorCode.REWARD_VIDEO_PRE_ERROR.message);
            }
        }

        public void onVideoAdPreLoadSuccess(String adId) {
            if (SigmobRewardVideoAd.this.listener != null) {
                ((RewardVideoLoader3.AdLoadTask) listener).notifyCached();
            }
        }
    }

    @Override
    public int getAdType() {
        // Same code as the platform value passed in the error callbacks above.
        return 12;
    }
}
