package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.nativ.NativeAd;

/**
 * An ADX native ad (NativeAdLoader2): a host NativeAd.
 */
public interface NativeAd2 extends NativeAd {
}
