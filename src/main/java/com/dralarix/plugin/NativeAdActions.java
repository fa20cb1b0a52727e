package com.dralarix.plugin;

/**
 * Marks an ADX ad's click actions (nothing is called through this type).
 */
public interface NativeAdActions {
}
