// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.nativ;

import android.view.View;

public interface NativeExpressAd {
    View getNativeExpressView();

    void render();

    void destroy();
}
