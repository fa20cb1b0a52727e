// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.rewardvideo;

import android.app.Activity;

public interface RewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
