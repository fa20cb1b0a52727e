package com.dralarix.plugin;

/**
 * Marks an ADX ad's video controls (nothing is called through this type).
 */
public interface NativeAdVideoControl {
}
