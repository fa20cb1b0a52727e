/*
 * Gathers a snapshot of device, system, network and app details once in the constructor and
 * serializes it through toJson under LookupStrings keys. Identifiers come from DeviceUtils,
 * DeviceInfo6 and DeviceIdProvider, and the charging state comes from the sticky battery
 * broadcast. loadConfig separately parses a JSON config into configJson, preferring
 * DeviceIdProvider.deviceInfo over ConfigStore.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 设备信息类
 */
public abstract  class DeviceInfo2 {
    public String appId;

    public JSONObject configJson;
    public Integer networkTimeout;
    public String deviceId;
    public String imei;
    public Integer osType;
    public String osVersion;
    /**
     * Holds the same value as imei; toJson writes both, under separate keys.
     */
    public String imeiValue;
    public Integer carrier;
    public String macAddress;
    public String ipAddress;
    public String model;
    public String manufacturer;
    public String brand;
    public String manufacturerName;
    /**
     * 2 for USB charging and 1 for AC charging. It is 0 when not charging, when the plug is of any
     * other type, or when no battery intent is available.
     */
    public Integer chargingState;
    public String packageName;
    public Integer sdkInt;
    public String deviceHash;
    /**
     * Boot time in wall-clock ms: current time minus elapsedRealtime, truncated by integer
     * division to a multiple of 10. For example, 1000007 minus 4 gives 1000003, which is stored as
     * "1000000".
     */
    public String bootTime;
    public String uuid;

    public DeviceInfo2(Context context, String _appId) {
        // 获取应用信息
        appId = _appId;



        // 设置网络超时时间
        networkTimeout = 2900;

        // 获取设备标识信息
        deviceId = DeviceUtils.getDeviceId(context);
        imei = DeviceInfo6.getImei(context);
        macAddress = DeviceInfo6.getMacAddress();

        // 获取设备硬件信息
        manufacturer = Build.MANUFACTURER;
        brand = Build.BRAND;
        model = Build.MODEL;
        manufacturerName = Build.MANUFACTURER;

        // 获取设备系统信息
        osType = 1;

        osVersion = Build.VERSION.RELEASE;

        // 获取应用包名
        String _packageName = null;
        try {
            _packageName = context.getPackageName();
        } catch (Exception e) {}

        packageName = _packageName;

        // 获取运营商信息
        carrier = DeviceUtils.getCarrier(context);

        // 获取充电状态
        int isCharging = 0;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver only returns the last sticky battery intent without
        // subscribing, so nothing needs unregistering; the result may be null.
        Intent batteryStatus = context.registerReceiver(null, ifilter); // 注册广播接收器
        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Only the charging and full statuses count, so a full battery still on a USB or AC
            // plug is also reported as charging.
            boolean isChargingNow = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            if (isChargingNow) {
                // 是否使用USB充电
                int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                if (usbCharge) isCharging = 2;
                else if (acCharge) isCharging = 1;
            }
        }
        chargingState = isCharging;

        // 获取启动时间
        bootTime =
                String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 10L * 10L);

        // 获取IP地址
        ipAddress = DeviceUtils.getIpAddress(context);

        // 生成设备Hash值
        String udid = DeviceIdProvider.getDeviceId(context, !TextUtils.isEmpty(macAddress) &&
                !"02:00:00:00:00:00".equals(macAddress) ? macAddress : (deviceId));

        // Seeded with the MAC address, or with deviceId when the MAC is empty or equals
        // 02:00:00:00:00:00.
        deviceHash = udid;

        // 获取SDK版本
        sdkInt = Build.VERSION.SDK_INT;

        imeiValue = imei;

        uuid = DeviceIdProvider.getTempUserId();
    }

    /**
     * 将设备信息转换为JSON对象
     *
     * @return JSONObject对象，包含设备信息
     */
    public JSONObject toJson() {
        // An exception stops the filling, and the object built up to that point is still returned.
        JSONObject json = new JSONObject();
        try {
            AdUtils.putValue(json, LookupStrings.APP_ID, appId);
            AdUtils.putValue(json, LookupStrings.TIMEOUT, networkTimeout);
            AdUtils.putValue(json, LookupStrings.OS_TYPE, osType);
            AdUtils.putValue(json, LookupStrings.OS_VERSION, osVersion);
            AdUtils.putValue(json, LookupStrings.IMEI_VALUE, imeiValue);
            AdUtils.putValue(json, LookupStrings.CARRIER, carrier);
            AdUtils.putValue(json, LookupStrings.IMEI, imei);
            AdUtils.putValue(json, LookupStrings.MAC_ADDRESS, macAddress);
            AdUtils.putValue(json, LookupStrings.IP_ADDRESS, ipAddress);
            AdUtils.putValue(json, LookupStrings.MODEL, model);
            AdUtils.putValue(json, LookupStrings.MANUFACTURER_NAME, manufacturerName);
            AdUtils.putValue(json, LookupStrings.BRAND, brand);
            AdUtils.putValue(json, LookupStrings.CHARGING_STATE, chargingState);
            AdUtils.putValue(json, LookupStrings.DEVICE_ID, deviceId);
            AdUtils.putValue(json, LookupStrings.PACKAGE_NAME, packageName);
            AdUtils.putValue(json, LookupStrings.MANUFACTURER, manufacturer);
            AdUtils.putValue(json, LookupStrings.SDK_INT, sdkInt);
            AdUtils.putValue(json, LookupStrings.DEVICE_HASH, deviceHash);
            AdUtils.putValue(json, LookupStrings.BOOT_TIME, bootTime);
            AdUtils.putValue(json, LookupStrings.UUID, uuid);
        } catch (Exception e) {

        }

        return json;
    }

    /**
     * 加载配置信息
     *
     * @param context 上下文对象
     * @return true表示加载成功，false表示加载失败
     */
    public boolean loadConfig(Context context) {
        // Returns true only when configJson ends up a non-empty object. If both sources are empty,
        // configJson keeps whatever it held before. A parse error resets it to null and returns
        // false.
        try {
            if (!TextUtils.isEmpty(DeviceIdProvider.deviceInfo)) {
                configJson = new JSONObject(DeviceIdProvider.deviceInfo);
            } else {
                String deviceInfo = ConfigStore.getConfig(context);
                if (!TextUtils.isEmpty(deviceInfo)) {
                    configJson = new JSONObject(deviceInfo);
                }
            }

            // 检查配置信息是否有效
            if (configJson != null && configJson.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            configJson = null;
        }

        return false;
    }
}
