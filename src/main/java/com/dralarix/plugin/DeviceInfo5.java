/*
 * Gathers device, network, screen, location and cell details into public fields during
 * construction, then writes them to JSON in toJson on top of the parent's data. When the parent's
 * loadConfig returns true, collection is skipped, and toJson merges a non-empty configJson instead
 * of writing the fields. Each step runs inside one try block that swallows exceptions, so a
 * failing step leaves its field and every later field null. The device id is shared between
 * instances through the static DeviceIdCache.deviceId.
 */
package com.dralarix.plugin;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo5 extends DeviceInfo2 {
    public String clientId;
    public String osName;
    public String osVersion2;
    /**
     * 1 for a non-Wi-Fi connection, 2 for Wi-Fi.
     */
    public Integer connectionType;
    public String operator;
    public String wifiSsid;
    public String deviceId2;
    public String densityDpi;
    public String ipAddress2;
    public String connectionName;
    /**
     * Always 1 when collection runs.
     */
    public Integer deviceType;
    public String latitude;
    public String longitude;
    public Integer totalMemory;
    public String cpuAbi;
    public Integer storageSize;
    public String hardware;
    public Integer batteryStatus;
    public String networkTypeName;
    public String extraInfo;
    public String serialNumber;
    /**
     * Wrapper types stay null when collection stops early or fails, where primitives would default
     * to false or 0.
     */
    public Boolean rooted;
    public String countryCode;
    public String board;
    public String romInfo;
    public String buildId;
    public String sensorInfo;
    public Boolean screenOn;
    public Boolean keyguardLocked;
    public Integer screenWidth;
    public Integer screenHeight;
    public String cellAreaCode;
    public String cellId;
    public Integer signalStrength;
    public Integer cellType;
    public Integer orientation;

    public DeviceInfo5(Context context, String appId) {
        super(context, appId);
        try {
            // Returning here leaves every field of this class null.
            if (loadConfig(context)) {
                return;
            }
            osName = DeviceIdProvider.appId;
            clientId = AdViewHelper.getClientId(context);
            // Starts at 1 and becomes 2 only when DeviceUtils reports Wi-Fi, so a failed check
            // counts as non-Wi-Fi.
            int type = 1;
            if (DeviceUtils.isWifi(context)) {
                type = 2;
            }
            connectionType = type;
            // Always null here, so the SSID key in toJson gets a null value.
            wifiSsid = null;
            operator = DeviceUtils.getOperator(context);
            // Width and height in pixels come from the resources' current display metrics.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            orientation = DeviceUtils.getOrientation(context);
            // Must run before toJson so deviceId2 is filled from the shared cache or DeviceUtils.
            loadDeviceId(context);
            densityDpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
            ipAddress2 = DeviceUtils.getIpAddress(context);
            connectionName = DeviceUtils.getConnectionName(context);
            totalMemory = DeviceUtils.getTotalMemory(context);
            deviceType = 1;
            osVersion2 = DeviceUtils.getOsVersion();
            cpuAbi = DeviceInfo6.getCpuAbis();
            storageSize = DeviceUtils.getStorageSize(context);
            hardware = Build.HARDWARE;
            batteryStatus = DeviceUtils.getBatteryStatus(context);
            networkTypeName = DeviceUtils.getNetworkTypeName(context);
            extraInfo = DeviceUtils.getExtraInfo(context);
            serialNumber = Build.SERIAL;
            countryCode = Locale.getDefault().getCountry();
            board = Build.BOARD;
            romInfo = DeviceUtils.getRomInfo();
            buildId = Build.ID;
            sensorInfo = DeviceUtils.getSensorInfo(context);
            // The inner try keeps a PowerManager failure from ending collection; screenOn then
            // stays false rather than null.
            boolean isScreenOn = false;
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    isScreenOn = pm.isScreenOn();
                }
            } catch (Exception ignored) {
            }
            screenOn = isScreenOn;
            boolean isKeyguardLocked = false;
            try {
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (km != null) {
                    // inKeyguardRestrictedInputMode is true while the lock screen is shown.
                    isKeyguardLocked = km.inKeyguardRestrictedInputMode();
                }
            } catch (Exception ignored) {
            }
            keyguardLocked = isKeyguardLocked;
            rooted = DeviceUtils.isRooted(context);
            // Index 0 holds latitude and index 1 longitude; a null result leaves both null.
            String[] loc = LocationProvider.getInstance(context).getLocation();
            if (loc != null) {
                latitude = loc[0];
                longitude = loc[1];
            }
            // A null result leaves all four cell fields null.
            CellInfo cellInfo = AdViewHelper.getCellInfo(context);
            if (cellInfo != null) {
                cellAreaCode = cellInfo.areaCode;
                cellId = cellInfo.cellId;
                signalStrength = cellInfo.signalStrength;
                cellType = cellInfo.type;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public JSONObject toJson() {
        // Starts from the parent's JSON and adds this class's keys to the same object.
        JSONObject data = super.toJson();
        try {
            // With a non-empty configJson the saved values are merged and no field below is
            // written.
            if (configJson != null && configJson.length() > 0) {
                AdUtils.mergeJson(configJson, data);
            } else {
                AdUtils.putValue(data, LookupStrings.KEY_CLIENT_ID, clientId);
                AdUtils.putValue(data, LookupStrings.KEY_OS_NAME, osName);
                AdUtils.putValue(data, LookupStrings.KEY_WIFI_SSID, wifiSsid);
                AdUtils.putValue(data, LookupStrings.KEY_OPERATOR, operator);
                AdUtils.putValue(data, LookupStrings.KEY_CONNECTION_TYPE, connectionType);
                AdUtils.putValue(data, LookupStrings.KEY_SCREEN_WIDTH, screenWidth);
                AdUtils.putValue(data, LookupStrings.KEY_SCREEN_HEIGHT, screenHeight);
                AdUtils.putValue(data, LookupStrings.KEY_ORIENTATION, orientation);
                AdUtils.putValue(data, LookupStrings.KEY_DEVICE_ID, deviceId2);
                AdUtils.putValue(data, LookupStrings.KEY_DENSITY_DPI, densityDpi);
                AdUtils.putValue(data, LookupStrings.KEY_IP_ADDRESS, ipAddress2);
                AdUtils.putValue(data, LookupStrings.KEY_CONNECTION_NAME, connectionName);
                AdUtils.putValue(data, LookupStrings.KEY_TOTAL_MEMORY, totalMemory);
                AdUtils.putValue(data, LookupStrings.KEY_DEVICE_TYPE, deviceType);
                AdUtils.putValue(data, LookupStrings.KEY_LATITUDE, latitude);
                AdUtils.putValue(data, LookupStrings.KEY_LONGITUDE, longitude);
                AdUtils.putValue(data, LookupStrings.KEY_OS_VERSION, osVersion2);
                AdUtils.putValue(data, LookupStrings.KEY_CPU_ABI, cpuAbi);
                AdUtils.putValue(data, LookupStrings.KEY_STORAGE_SIZE, storageSize);
                AdUtils.putValue(data, LookupStrings.KEY_HARDWARE, hardware);
                AdUtils.putValue(data, LookupStrings.KEY_BATTERY_STATUS, batteryStatus);
                AdUtils.putValue(data, LookupStrings.KEY_NETWORK_TYPE_NAME, networkTypeName);
                AdUtils.putValue(data, LookupStrings.KEY_EXTRA_INFO, extraInfo);
                AdUtils.putValue(data, LookupStrings.KEY_SERIAL_NUMBER, serialNumber);
                AdUtils.putValue(data, LookupStrings.KEY_ROOTED, rooted);
                AdUtils.putValue(data, LookupStrings.KEY_COUNTRY_CODE, countryCode);
                AdUtils.putValue(data, LookupStrings.KEY_BOARD, board);
                AdUtils.putValue(data, LookupStrings.KEY_ROM_INFO, romInfo);
                AdUtils.putValue(data, LookupStrings.KEY_BUILD_ID, buildId);
                AdUtils.putValue(data, LookupStrings.KEY_SENSOR_INFO, sensorInfo);
                AdUtils.putValue(data, LookupStrings.KEY_SCREEN_ON, screenOn);
                AdUtils.putValue(data, LookupStrings.KEY_KEYGUARD_LOCKED, keyguardLocked);
                AdUtils.putValue(data, LookupStrings.KEY_CELL_AREA_CODE, cellAreaCode);
                AdUtils.putValue(data, LookupStrings.KEY_CELL_ID, cellId);
                AdUtils.putValue(data, LookupStrings.KEY_SIGNAL_STRENGTH, signalStrength);
                AdUtils.putValue(data, LookupStrings.KEY_CELL_TYPE, cellType);
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * With an empty cache it reads the id from DeviceUtils and stores it only if the cache is null
     * and the id is non-empty; otherwise it copies the cached id. Example: the first instance
     * finds a null cache, reads the id and stores it, and later instances reuse it without calling
     * DeviceUtils.
     */
    public synchronized void loadDeviceId(Context ctx) {
        try {
            if (TextUtils.isEmpty(DeviceIdCache.deviceId)) {
                String deviceId = DeviceUtils.getDeviceId(ctx);
                deviceId2 = deviceId;
                if (DeviceIdCache.deviceId == null && !TextUtils.isEmpty(deviceId)) {
                    DeviceIdCache.deviceId = deviceId;
                }
            } else {
                deviceId2 = DeviceIdCache.deviceId;
            }
        } catch (Exception ignored) {
        }
    }
}
