/*
 * Builds a snapshot of app, device, network, screen, locale and location data when the object is
 * constructed, and serializes it to a JSON string on request. The constructor fills every public
 * field once, reading values from DeviceUtils, DeviceInfo6, DeviceIdCache, DeviceIdProvider,
 * android.os.Build and the default Locale. It takes its GPS coordinates from getLocation. toJson
 * then writes each non-null field under a key taken from LookupStrings. The fields stay public and
 * mutable, so a caller can change them between construction and toJson, and the output reflects
 * those changes.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo3 {
    public String sdkVersion;
    public String appType;
    public String appKey;
    public String appId;
    public String slotId;
    public String androidId;
    public Integer sdkCode;
    public String appPackage;
    public Integer connectType;
    public Integer networkState;
    public Integer deviceType;
    public Integer clientType;
    public String osVersion;
    public String macAddress;
    public String wifiMac;
    public String ipAddress;
    public String imsi;
    public String operator;
    public String carrierName;
    public String model;
    public String manufacturer;
    public Integer screenWidth;
    public Integer screenHeight;
    public Integer connectionType;
    public String brand;
    public String userAgent;
    public String dpi;
    public String ipv4;
    public String gaid;
    public String uptime;
    public Integer batteryPercent;
    public Integer storageFree;
    public Integer locationType;
    public String country;
    public String language;
    public String longitude;
    public String latitude;
    public String locationPermission;
    public String requestId;
    public String cpuInfo;
    public Integer memorySize;
    public String sensorAngle;
    public String hardware;
    public Integer totalStorage;
    public String sensorInfo;
    public String extraInfo;
    public String freeMemory;
    public String serialNumber;

    /**
     * Every value is read eagerly here, so the object holds a fixed snapshot, and each
     * construction queries the system services again. The codeId argument is stored as slotId.
     */
    public DeviceInfo3(Context context, String appId, String codeId, String packageName) {
        this.sdkVersion = "2.0";
        // appType comes from the static DeviceIdProvider.appId, not from the appId parameter,
        // which is stored in the appId field below.
        this.appType = DeviceIdProvider.appId;
        this.appKey = null;
        this.appId = appId;
        this.slotId = codeId;
        this.androidId = DeviceUtils.getAndroidId(context);
        this.sdkCode = Integer.valueOf(415);
        this.appPackage = packageName;
        this.connectType = 0;
        this.networkState = 0;
        // A tablet is reported as 2 and any other device as 1.
        this.deviceType = Integer.valueOf(DeviceUtils.isTablet(context) ? 2 : 1);
        this.clientType = 1;
        this.osVersion = Build.VERSION.RELEASE;
        this.macAddress = DeviceInfo6.getMacAddress();
        this.wifiMac = null;
        this.ipAddress = DeviceUtils.getIpAddress(context);
        this.imsi = DeviceUtils.getImsi(context);
        this.operator = DeviceUtils.getOperator(context);
        this.carrierName = DeviceUtils.getCarrierName(context);
        this.model = Build.MODEL;
        this.manufacturer = Build.MANUFACTURER;
        this.screenWidth = Integer.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        this.screenHeight = Integer.valueOf(context.getResources().getDisplayMetrics().heightPixels);
        this.connectionType = DeviceUtils.getConnectionType(context);
        this.brand = Build.BRAND;
        this.userAgent = DeviceIdCache.userAgent;
        // densityDpi is stored as text, so a 480 dpi screen becomes "480".
        this.dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        this.ipv4 = DeviceUtils.getIpv4(context);
        this.gaid = null;
        this.uptime = DeviceUtils.getUptime(context);
        this.batteryPercent = DeviceUtils.getBatteryPercent(context);
        this.storageFree = DeviceUtils.getStorageFree(context);
        this.locationType = 1;
        // The country is the three-letter ISO code, for example "USA" for Locale.US, while the
        // language is the short code such as "en".
        this.country = Locale.getDefault().getISO3Country();
        this.language = Locale.getDefault().getLanguage();
        // getLocation returns longitude at index 0 and latitude at index 1; either may be null.
        String[] location = getLocation(context);
        this.longitude = location[0];
        this.latitude = location[1];
        // The value is fixed at "1" whatever getLocation found, including when the permission
        // check failed and both coordinates are null.
        this.locationPermission = "1";
        this.requestId = DeviceUtils.generateRequestId();
        this.cpuInfo = DeviceUtils.getCpuInfo(context);
        this.memorySize = DeviceUtils.getMemorySize(context);
        // The first entry of DeviceIdCache.sensorAngles is treated as radians, converted to
        // degrees and narrowed to float before becoming text; for example, Math.PI / 2 gives
        // "90.0".
        this.sensorAngle = String.valueOf((float) Math.toDegrees(DeviceIdCache.sensorAngles[0]));
        this.hardware = Build.HARDWARE;
        this.totalStorage = DeviceUtils.getTotalStorage(context);
        this.sensorInfo = DeviceUtils.getSensorInfo(context);
        this.extraInfo = null;
        this.freeMemory = DeviceUtils.getFreeMemory(context);
        this.serialNumber = Build.SERIAL;
    }

    // Returns {longitude, latitude} of the last known GPS fix, or nulls when unavailable.
    private String[] getLocation(Context context) {
        String latitude = null;
        String longitude = null;
        try {
            // Both the fine and the coarse location permission must be granted (0 is
            // PackageManager.PERMISSION_GRANTED); if either one is missing, both coordinates stay
            // null.
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 && context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {
                // This reads only the cached GPS fix and never requests a new one, so it yields
                // null when the GPS provider has no stored location.
                Location lastKnownLocation = ((LocationManager) context.getSystemService("location")).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastKnownLocation != null) {
                    // Latitude is set before longitude, and longitude has its own try block, so a
                    // failure there still returns latitude with a null longitude. A value of
                    // 31.2304 is concatenated into "31.2304".
                    latitude = lastKnownLocation.getLatitude() + "";
                    try {
                        longitude = lastKnownLocation.getLongitude() + "";
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return new String[]{longitude, latitude};
    }

    /**
     * Each field is written only when it is non-null, so a consumer sees a missing key rather than
     * a JSON null. Integer fields become JSON numbers and String fields become JSON strings.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        // A single try block covers every put, so an exception stops further keys from being
        // added, but the keys already written are still returned.
        try {
            if (this.sdkVersion != null) {
                json.put(LookupStrings.sdkVersion, this.sdkVersion);
            }
            if (this.appType != null) {
                json.put(LookupStrings.appType, this.appType);
            }
            if (this.appKey != null) {
                json.put(LookupStrings.appKey, this.appKey);
            }
            if (this.appId != null) {
                json.put(LookupStrings.appId, this.appId);
            }
            if (this.slotId != null) {
                json.put(LookupStrings.slotId, this.slotId);
            }
            if (this.androidId != null) {
                json.put(LookupStrings.androidId, this.androidId);
            }
            if (this.sdkCode != null) {
                json.put(LookupStrings.sdkCode, this.sdkCode);
            }
            if (this.appPackage != null) {
                json.put(LookupStrings.appPackage, this.appPackage);
            }
            if (this.connectType != null) {
                json.put(LookupStrings.connectType, this.connectType);
            }
            if (this.networkState != null) {
                json.put(LookupStrings.networkState, this.networkState);
            }
            if (this.deviceType != null) {
                json.put(LookupStrings.deviceType, this.deviceType);
            }
            if (this.clientType != null) {
                json.put(LookupStrings.clientType, this.clientType);
            }
            if (this.osVersion != null) {
                json.put(LookupStrings.osVersion, this.osVersion);
            }
            if (this.macAddress != null) {
                json.put(LookupStrings.macAddress, this.macAddress);
            }
            if (this.wifiMac != null) {
                json.put(LookupStrings.wifiMac, this.wifiMac);
            }
            if (this.ipAddress != null) {
                json.put(LookupStrings.ipAddress, this.ipAddress);
            }
            if (this.imsi != null) {
                json.put(LookupStrings.imsi, this.imsi);
            }
            if (this.operator != null) {
                json.put(LookupStrings.operator, this.operator);
            }
            if (this.carrierName != null) {
                json.put(LookupStrings.carrierName, this.carrierName);
            }
            if (this.model != null) {
                json.put(LookupStrings.model, this.model);
            }
            if (this.manufacturer != null) {
                json.put(LookupStrings.manufacturer, this.manufacturer);
            }
            if (this.screenWidth != null) {
                json.put(LookupStrings.screenWidth, this.screenWidth);
            }
            if (this.screenHeight != null) {
                json.put(LookupStrings.screenHeight, this.screenHeight);
            }
            if (this.connectionType != null) {
                json.put(LookupStrings.connectionType, this.connectionType);
            }
            if (this.brand != null) {
                json.put(LookupStrings.brand, this.brand);
            }
            if (this.userAgent != null) {
                json.put(LookupStrings.userAgent, this.userAgent);
            }
            if (this.dpi != null) {
                json.put(LookupStrings.dpi, this.dpi);
            }
            if (this.ipv4 != null) {
                json.put(LookupStrings.ipv4, this.ipv4);
            }
            if (this.gaid != null) {
                json.put(LookupStrings.gaid, this.gaid);
            }
            if (this.uptime != null) {
                json.put(LookupStrings.uptime, this.uptime);
            }
            if (this.batteryPercent != null) {
                json.put(LookupStrings.batteryPercent, this.batteryPercent);
            }
            if (this.storageFree != null) {
                json.put(LookupStrings.storageFree, this.storageFree);
            }
            if (this.locationType != null) {
                json.put(LookupStrings.locationType, this.locationType);
            }
            if (this.locationType != null) {
                json.put(LookupStrings.country, this.country);
            }
            if (this.locationType != null) {
                json.put(LookupStrings.language, this.language);
            }
            if (this.longitude != null) {
                json.put(LookupStrings.longitude, this.longitude);
            }
            if (this.latitude != null) {
                json.put(LookupStrings.latitude, this.latitude);
            }
            if (this.locationPermission != null) {
                json.put(LookupStrings.locationPermission, this.locationPermission);
            }
            if (this.requestId != null) {
                json.put(LookupStrings.requestId, this.requestId);
            }
            if (this.cpuInfo != null) {
                json.put(LookupStrings.cpuInfo, this.cpuInfo);
            }
            if (this.memorySize != null) {
                json.put(LookupStrings.memorySize, this.memorySize);
            }
            if (this.sensorAngle != null) {
                json.put(LookupStrings.sensorAngle, this.sensorAngle);
            }
            if (this.hardware != null) {
                json.put(LookupStrings.hardware, this.hardware);
            }
            if (this.totalStorage != null) {
                json.put(LookupStrings.totalStorage, this.totalStorage);
            }
            if (this.sensorInfo != null) {
                json.put(LookupStrings.sensorInfo, this.sensorInfo);
            }
            if (this.extraInfo != null) {
                json.put(LookupStrings.extraInfo, this.extraInfo);
            }
            if (this.freeMemory != null) {
                json.put(LookupStrings.freeMemory, this.freeMemory);
            }
            if (this.serialNumber != null) {
                json.put(LookupStrings.serialNumber, this.serialNumber);
            }
        } catch (Exception e) {
        }
        // With no field set, this returns "{}".
        return json.toString();
    }
}
