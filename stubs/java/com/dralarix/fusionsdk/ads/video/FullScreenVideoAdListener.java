// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.video;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface FullScreenVideoAdListener extends CommonListener {
    void onFullScreenVideoAdLoad(FullScreenVideoAd ad);

    void onFullScreenVideoCached();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onVideoComplete();

    void onVideoSkipped();
}
