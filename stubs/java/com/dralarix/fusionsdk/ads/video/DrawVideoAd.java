// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.video;

import android.view.View;

public interface DrawVideoAd {
    View getNativeExpressView();

    void render();

    void destroy();
}
