package com.dralarix.plugin;

import android.text.TextUtils;

/**
 * Reads Android system properties.
 */
public class PropertyReader {
    /** The property's value, or "" when unset or unreadable. */
    public static String readProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The property's value, or null when it is unset. */
    public static String readRaw(String key) {
        String value = readProperty(key);
        return TextUtils.isEmpty(value) ? null : value;
    }
}
