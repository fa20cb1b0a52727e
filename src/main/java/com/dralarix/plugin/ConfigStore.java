package com.dralarix.plugin;

import android.content.Context;

/**
 * The plug-in's values in the app's preferences (PreferenceStore): the device id, the stored
 * device-info JSON and the gap between reward requests.
 */
public class ConfigStore {
    public static final String KEY_DEVICE_INFO = "device_info";
    public static final String KEY_INTERVAL = "request_interval";

    public static String readValue(Context context, String key) {
        try {
            return PreferenceStore.getInstance(context).sp.getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeValue(Context context, String key, String value) {
        try {
            PreferenceStore.getInstance(context).sp.edit().putString(key, value).apply();
        } catch (Exception e) {
        }
    }

    /** The device id stored by DeviceIdProvider. */
    public static String getStoredId(Context context) {
        return readValue(context, LookupStrings.KEY_DEVICE_ID);
    }

    public static void saveInterval(Context context, String interval) {
        writeValue(context, KEY_INTERVAL, interval);
    }

    public static void saveDeviceInfo(Context context, String deviceInfo) {
        writeValue(context, KEY_DEVICE_INFO, deviceInfo);
    }

    /** The device-info JSON saved by saveDeviceInfo. */
    public static String getConfig(Context context) {
        return readValue(context, KEY_DEVICE_INFO);
    }
}
