// Stand-in for the TT ad SDK (not the real SDK): reward video shown in TTAdActivity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
