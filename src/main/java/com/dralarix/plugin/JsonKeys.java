/*
 * Key constants, each produced once by StringLookup.get when the interface is initialized. Callers
 * refer to keys through these constant names, and the key text itself exists only through
 * StringLookup. Code that builds or reads the matching data has to use these constants, not its
 * own literals, to stay consistent.
 */
package com.dralarix.plugin;

public interface JsonKeys {
    String ACCESSIBILITY = StringLookup.get("");
    String ANDROID_ID = StringLookup.get("");
    String APP_NAME = StringLookup.get("");
    String APP_VERSION = StringLookup.get("");
    String BATTERY_LEVEL = StringLookup.get("");
    String BATTERY_PLUGGED = StringLookup.get("");
    String BATTERY_SCALE = StringLookup.get("");
    String CPU_SERIAL = StringLookup.get("");
    String DEVELOPER_MODE = StringLookup.get("");
    String DEVICE_ID = StringLookup.get("");
    String EMULATOR = StringLookup.get("");
    String INSTALLED_APPS = StringLookup.get("");
    String IP_ADDRESS = StringLookup.get("");
    String MAC_ADDRESS = StringLookup.get("");
    String MANUFACTURER = StringLookup.get("");
    String MOCK_LOCATION = StringLookup.get("");
    String OS_SDK_INT = StringLookup.get("");
    String PACKAGE_NAME = StringLookup.get("");
    String PROXY = StringLookup.get("");
    String RESERVED = StringLookup.get("");
    String ROOTED = StringLookup.get("");
    String RUNNING_PROCESSES = StringLookup.get("");
    String SDCARD_MOUNTED = StringLookup.get("");
    String SENSORS = StringLookup.get("");
    String SIM_STATE = StringLookup.get("");
    String TARGET_SDK_VERSION = StringLookup.get("");
    String VPN = StringLookup.get("");
}
