package com.dralarix.plugin;

/**
 * What LifecycleView tells an ADX ad.
 */
public interface NativeAdEventListener {
    void onAdExposed();
}
