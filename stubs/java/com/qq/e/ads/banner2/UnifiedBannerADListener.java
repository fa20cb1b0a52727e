// Stand-in for the GDT ad SDK (not the real SDK): banner callbacks.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onADReceive();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
