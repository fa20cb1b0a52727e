// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.video;

import android.app.Activity;

public interface FullScreenVideoAd {
    void showAd(Activity activity);
}
