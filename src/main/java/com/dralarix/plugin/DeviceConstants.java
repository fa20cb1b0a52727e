/*
 * Names of system services and properties, together with values the device-info code uses. Each
 * one is produced by AdUtils.reveal from a stored string.
 */
package com.dralarix.plugin;

/**
 * Fields of an interface are implicitly public static final. Each value is therefore computed
 * once, when the interface is first initialized, and shared by every class that reads it.
 */
public interface DeviceConstants {
    String SENSOR_SERVICE_NAME = AdUtils.reveal("");
    String APP_LIST_KEY = AdUtils.reveal("");
    String APP_LIST_SEPARATOR = AdUtils.reveal("");
    String NETWORK_PROPERTY = AdUtils.reveal("");
    String NETWORK_MARKER = AdUtils.reveal("");
    String CHIP_PROPERTY = AdUtils.reveal("");
    String CHIP_MARKER = AdUtils.reveal("");
    String BRAND_PROPERTY = AdUtils.reveal("");
    String BRAND_MARKER_1 = AdUtils.reveal("");
    String BRAND_MARKER_2 = AdUtils.reveal("");
    String PLATFORM_PROPERTY = AdUtils.reveal("");
    String PLATFORM_MARKER_1 = AdUtils.reveal("");
    String PLATFORM_MARKER_2 = AdUtils.reveal("");
    String VENDOR_PROPERTY = AdUtils.reveal("");
    String VENDOR_MARKER_1 = AdUtils.reveal("");
    String VENDOR_MARKER_2 = AdUtils.reveal("");
    String VENDOR_MARKER_3 = AdUtils.reveal("");
    String VENDOR_MARKER_4 = AdUtils.reveal("");
    String MODEL_PROPERTY = AdUtils.reveal("");
    String MODEL_VALUE_1 = AdUtils.reveal("");
    String MODEL_VALUE_2 = AdUtils.reveal("");
    String MODEL_VALUE_3 = AdUtils.reveal("");
    String MODEL_VALUE_4 = AdUtils.reveal("");
    String MODEL_VALUE_5 = AdUtils.reveal("");
    String MODEL_VALUE_6 = AdUtils.reveal("");
    String MODEL_VALUE_7 = AdUtils.reveal("");
    String MANUFACTURER_PROPERTY = AdUtils.reveal("");
    String MANUFACTURER_MARKER_1 = AdUtils.reveal("");
    String MANUFACTURER_MARKER_2 = AdUtils.reveal("");
    String EMULATOR_KEY = AdUtils.reveal("");
    String INVALID_ANDROID_ID = AdUtils.reveal("");
    String telephonyService = AdUtils.reveal("");
    String wifiInterfaceName = AdUtils.reveal("");
    String unknownValue = AdUtils.reveal("");
}
