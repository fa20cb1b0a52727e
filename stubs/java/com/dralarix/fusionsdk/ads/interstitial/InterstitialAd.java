// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void show(Activity activity);

    void destroy();
}
