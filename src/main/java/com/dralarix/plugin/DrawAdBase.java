package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.video.DrawVideoAd;

/**
 * Base of the draw video items.
 */
public abstract class DrawAdBase implements DrawVideoAd {

    /** Items whose SDK ad holds nothing to release keep this. */
    @Override
    public void destroy() {
    }
}
