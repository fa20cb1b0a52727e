// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.interstitial;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface InterstitialAdListener extends CommonListener {
    void onInterstitialAdLoad(InterstitialAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
