// Stand-in for the Sigmob ad SDK (not the real SDK): the reward video singleton; answers on the main looper
// to the listener set last; show opens WindAdActivity, plays 5 s, then closes.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdActivity;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

public class WindRewardedVideoAd {
    static final WindRewardedVideoAd instance = new WindRewardedVideoAd();
    public WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener l) {
        listener = l;
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /**
     * Loading succeeds here for any non-empty placementId once the SDK is started; the real SDK
     * requests an ad from its servers and can fail for other reasons.
     */
    public boolean loadAd(Context ctx, WindRewardAdRequest request) {
        String id = request == null ? null : request.placementId;
        post(() -> {
            if (listener == null) return;
            if (WindAds.sharedAds().app == null) {
                listener.onVideoAdLoadError(new WindAdError(600100, "sdk not started"), id);
            } else if (TextUtils.isEmpty(id)) {
                listener.onVideoAdLoadError(new WindAdError(600101, "placementId is empty"), id);
            } else {
                listener.onVideoAdLoadSuccess(id);
                listener.onVideoAdPreLoadSuccess(id);
            }
        }, 0);
        return true;
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String id = request == null ? null : request.placementId;
        WindAdActivity.click = () -> {
            if (listener != null) listener.onVideoAdClicked(id);
        };
        activity.startActivity(new Intent(activity, WindAdActivity.class));
        post(() -> {
            if (listener != null) listener.onVideoAdPlayStart(id);
        }, 0);
        post(() -> {
            if (listener != null) {
                listener.onVideoAdPlayEnd(id);
                listener.onVideoAdClosed(new WindRewardInfo(), id);
            }
            WindAdActivity.close();
        }, 5000);
    }
}
