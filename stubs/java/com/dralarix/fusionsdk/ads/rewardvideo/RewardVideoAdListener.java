// Stand-in for the host SDK (not the real SDK). The no-argument methods are looked up by getDeclaredMethod, so they are declared here.
package com.dralarix.fusionsdk.ads.rewardvideo;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface RewardVideoAdListener extends CommonListener {
    void onRewardVideoAdLoad(RewardVideoAd ad);

    void onRewardVideoCached();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onReward();

    void onReward(String rewardName);
}
