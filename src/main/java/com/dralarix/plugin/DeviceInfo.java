/*
 * Gathers device traits as small integer codes from the sensor service and from values read
 * through PropertyReader. The seven property checks share one shape: readProperty turns a missing
 * or empty value into null, which yields 0, and a match against the value picks 1, with 2
 * otherwise. Sensor and app-list counts come back as plain numbers, and the emulator check yields
 * only 0 or 2.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

public class DeviceInfo implements DeviceConstants {
    /**
     * Returns true when a light sensor exists, and also when no SensorManager is available, so a
     * missing service counts as having one.
     */
    public static boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager)context.getSystemService(SENSOR_SERVICE_NAME);
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * Returns 0 when the sensor service is unavailable, otherwise the size of the full sensor
     * list.
     */
    public static int getSensorCount(Context context) {
        SensorManager sensorManager = (SensorManager)context.getSystemService(SENSOR_SERVICE_NAME);
        return sensorManager != null ? sensorManager.getSensorList(Sensor.TYPE_ALL).size() : 0;
    }

    /**
     * Counts the fields of the raw app-list value split by the separator, with null or empty
     * giving 0; String.split drops trailing empty fields, so they are not counted.
     */
    public static int getAppCount() {
        String value = PropertyReader.readRaw(APP_LIST_KEY);
        return TextUtils.isEmpty(value) ? 0 : value.split(APP_LIST_SEPARATOR).length;
    }

    public static int getNetworkType() {
        String value = readProperty(NETWORK_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            // Unlike the checks below, this match does not lowercase the value first, so it is
            // case-sensitive.
            return value.contains(NETWORK_MARKER) ? 1 : 2;
        }
    }

    public static int getChipType() {
        String value = readProperty(CHIP_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            return value.toLowerCase().contains(CHIP_MARKER) ? 1 : 2;
        }
    }

    public static int getBrandType() {
        String value = readProperty(BRAND_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            value = value.toLowerCase();
            return !value.contains(BRAND_MARKER_1) && !value.contains(BRAND_MARKER_2) ? 2 : 1;
        }
    }

    public static int getPlatformType() {
        String value = readProperty(PLATFORM_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            value = value.toLowerCase();
            return !value.contains(PLATFORM_MARKER_1) && !value.contains(PLATFORM_MARKER_2) ? 2 : 1;
        }
    }

    public static int getVendorType() {
        String value = readProperty(VENDOR_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            value = value.toLowerCase();
            return !value.contains(VENDOR_MARKER_1) && !value.contains(VENDOR_MARKER_2) && !value.contains(VENDOR_MARKER_3) && !value.contains(VENDOR_MARKER_4) ? 2 : 1;
        }
    }

    public static int getModelType() {
        String value = readProperty(MODEL_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            value = value.toLowerCase();
            // Uses exact equality against seven values rather than substring matching, so a value
            // that merely contains one of them returns 2.
            return !MODEL_VALUE_1.equals(value) && !MODEL_VALUE_2.equals(value) && !MODEL_VALUE_3.equals(value) && !MODEL_VALUE_4.equals(value) && !MODEL_VALUE_5.equals(value) && !MODEL_VALUE_6.equals(value) && !MODEL_VALUE_7.equals(value) ? 2 : 1;
        }
    }

    public static int getManufacturerType() {
        String value = readProperty(MANUFACTURER_PROPERTY);
        if (value == null) {
            return 0;
        } else {
            value = value.toLowerCase();
            return !value.contains(MANUFACTURER_MARKER_1) && !value.contains(MANUFACTURER_MARKER_2) ? 2 : 1;
        }
    }

    public static int getEmulatorState() {
        // A non-null raw value gives 2 even when it is empty, because readRaw skips the
        // empty-to-null step of readProperty.
        return PropertyReader.readRaw(EMULATOR_KEY) != null ? 2 : 0;
    }

    // Returns null instead of an empty value.
    public static String readProperty(String key) {
        String value = PropertyReader.readProperty(key);
        return TextUtils.isEmpty(value) ? null : value;
    }
}
