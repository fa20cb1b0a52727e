package com.dralarix.plugin;

/**
 * Static helpers for ad views, app actions and stored values.
 */
public class AdViewHelper {
}
