/*
 * Adapts the KsAdSDK reward video to the plugin's reward ad base class, reporting ad type 10.
 * loadAd initialises the SDK and requests an ad for the slot's numeric position id.
 * RewardLoadListener keeps the first returned ad and attaches RewardInteractionListener to it.
 * showInternal plays that ad, so a load must succeed first. Playback events go to the listener,
 * which the code casts to RewardVideoLoader3.AdLoadTask, and some events also call
 * invokeVideoVerify or scheduleTimeout on the base class.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public class RewardVideoAdapter extends AbstractRewardVideoAd
{
    public KsRewardVideoAd rewardVideo;

    @Override
    public int getAdType()
    {
        return 10;
    }

    public RewardVideoAdapter(Activity activity, AdSlotConfig slot, RewardAdListener listener)
    {
        super(activity, slot, listener);
    }

    /**
     * Each of these static getters returns the same listener field; the callbacks below use them
     * only for a null check before forwarding.
     */
    public static CommonListener getErrorListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    public static CommonListener getDismissListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    public static CommonListener getPlayErrorListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    public static CommonListener getPlayEndListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    public static CommonListener getPlayStartListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    public static CommonListener getRewardListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    public static CommonListener getClickListener(RewardVideoAdapter adapter)
    {
        return adapter.listener;
    }

    @Override
    public void showInternal(Activity activity)
    {
        // Orientation 2 selects landscape; 1 and any other value leave portrait.
        boolean landscape = false;

        if (this.adSlot.orientation == 2) {
            landscape = true;
        } else if (this.adSlot.orientation == 1) {
            landscape = false;
        }

        KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
        builder.showLandscape(landscape);
        KsVideoPlayConfig ksVideoPlayConfig = builder.build();
        rewardVideo.showRewardVideoAd(activity, ksVideoPlayConfig);
    }

    @Override
    public void loadAd()
    {
        Context appContext = this.activity.getApplicationContext();
        AdSdkInitializer.initKuaishouSdk(appContext, this.adSlot.appId, this.adSlot.appName);
        // A codeId that fails to parse as a long leaves the position id at 0, and the load still
        // proceeds.
        long posId = 0L;

        try {
            posId = Long.parseLong(this.adSlot.codeId);
        } catch (Exception e) {
        }

        KsScene.Builder sceneBuilder = new KsScene.Builder(posId);
        KsScene scene = sceneBuilder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardLoadListener());
    }

    public class RewardLoadListener implements KsLoadManager.RewardVideoAdListener {
        public RewardLoadListener() {
        }

        public void onError(int code, String message) {
            if (RewardVideoAdapter.getErrorListener(RewardVideoAdapter.this) != null) {
                // Load errors carry ad type 10 with the SDK's own code and message.
                RewardVideoAdapter.this.listener.onError(10, code, message);
            }

        }

        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            // Only the first ad of a non-empty list is used; a null or empty list is reported as
            // REWARD_VIDEO_LOAD_FAIL.
            if (list != null && list.size() > 0) {
                RewardVideoAdapter.this.rewardVideo = list.get(0);
                // The interaction listener is attached before the loader is notified, so events
                // from an immediate show reach this adapter.
                RewardVideoAdapter.this.rewardVideo.setRewardAdInteractionListener(RewardVideoAdapter.this.new RewardInteractionListener());
                if (RewardVideoAdapter.this.listener != null) {
                    ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).onAdLoaded(RewardVideoAdapter.this);
                    ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).notifyCached();
                }
            } else if (RewardVideoAdapter.getErrorListener(RewardVideoAdapter.this) != null) {
                RewardVideoAdapter.this.listener.onError(10, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.code, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
            }

        }
    }



    public class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
        public RewardInteractionListener() {
        }

        public void onAdClicked() {
            // Clicks, reward verification and play end each call invokeVideoVerify after
            // forwarding, even when no listener is set.
            if (RewardVideoAdapter.getClickListener(RewardVideoAdapter.this) != null) {
                ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).onClick();
            }

            RewardVideoAdapter.this.invokeVideoVerify();
        }

        /**
         * A dismissal maps to onClose, with no verify call.
         */
        public void onPageDismiss() {
            if (RewardVideoAdapter.getDismissListener(RewardVideoAdapter.this) != null) {
                ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).onClose();
            }

        }

        public void onRewardVerify() {
            if (RewardVideoAdapter.getRewardListener(RewardVideoAdapter.this) != null) {
                ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).notifyReward();
            }

            RewardVideoAdapter.this.invokeVideoVerify();
        }

        public void onVideoPlayEnd() {
            if (RewardVideoAdapter.getPlayEndListener(RewardVideoAdapter.this) != null) {
                ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).onComplete();
            }

            RewardVideoAdapter.this.invokeVideoVerify();
        }

        public void onVideoPlayError(int code, int extra) {
            // Only ad type 10 is passed on; the SDK's code and extra values are dropped.
            if (RewardVideoAdapter.getPlayErrorListener(RewardVideoAdapter.this) != null) {
                ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).notifyVideoError(10);
            }

        }

        public void onVideoPlayStart() {
            if (RewardVideoAdapter.getPlayStartListener(RewardVideoAdapter.this) != null) {
                ((RewardVideoLoader3.AdLoadTask)RewardVideoAdapter.this.listener).onShow();
            }

            // The start of playback also calls scheduleTimeout on the base class, after onShow.
            RewardVideoAdapter.this.scheduleTimeout();
        }
    }
}
