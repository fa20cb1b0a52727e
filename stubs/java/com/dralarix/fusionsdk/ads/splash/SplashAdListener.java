// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.splash;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface SplashAdListener extends CommonListener {
    void onSplashAdLoad(SplashAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdSkipped();

    void onAdTick(long millisUntilFinished);

    void onAdDismissed();
}
