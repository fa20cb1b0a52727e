// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.banner;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface BannerAdListener extends CommonListener {
    void onBannerAdLoad();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
