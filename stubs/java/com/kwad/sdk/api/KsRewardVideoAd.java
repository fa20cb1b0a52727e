// Stand-in for the KS ad SDK (not the real SDK): a reward video; show opens KsAdActivity, plays 5 s, verifies the reward, closes.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Intent;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onRewardVerify();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    public long posId;
    public RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        KsAdActivity.current = this;
        activity.startActivity(new Intent(activity, KsAdActivity.class));
        KsAdSDK.post(() -> {
            if (listener != null) listener.onVideoPlayStart();
        }, 0);
        KsAdSDK.post(() -> {
            if (listener != null) {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
                listener.onPageDismiss();
            }
            KsAdActivity.close();
        }, 5000);
    }

    void clicked() {
        if (listener != null) listener.onAdClicked();
    }
}
