package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;

/**
 * Base of the native express video items.
 */
public abstract class BaseAdItem implements NativeExpressVideoAd {

    /** Items whose SDK ad holds nothing to release keep this. */
    @Override
    public void destroy() {
    }
}
