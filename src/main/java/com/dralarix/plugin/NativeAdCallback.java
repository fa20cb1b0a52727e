package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.nativ.NativeExpressAdListener;

/**
 * The per-slot callback of the native express loaders: the host's listener methods, answered by
 * the group task or by the splash presenter.
 */
public interface NativeAdCallback extends NativeExpressAdListener {
}
