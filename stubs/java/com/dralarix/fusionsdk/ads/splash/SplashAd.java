// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.splash;

public interface SplashAd {
    void show();

    void destroy();
}
