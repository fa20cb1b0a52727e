/*
 * Static readers of device facts for the device-info collectors: ids, SIM and carrier, network
 * type and address, battery, storage, memory, CPU, sensors, screen and build values. Most of them
 * wrap the Android call in a try and return null, 0 or -1 on failure, so a collector can fill a
 * field without handling exceptions. The helpers telephony, battery, memory, isTablet and
 * getOrientation do not catch, and leave that to their callers.
 */
package com.dralarix.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts read from the Android API for the device-info collectors.
 */
public class DeviceUtils {

    /** The plug-in's stable device id (DeviceIdentity), once the cache knows the context. */
    public static String getDeviceId(Context context) {
        // init does its work only on the first call with a non-null context; it gives
        // DeviceIdentity the context it needs before the id is read.
        DeviceIdCache.init(context);
        return DeviceIdentity.getInstance().getDeviceId();
    }

    public static String getAndroidId(Context context) {
        try {
            // Null when the resolver lookup throws.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String generateRequestId() {
        // A fresh random UUID on every call.
        return UUID.randomUUID().toString();
    }

    public static TelephonyManager telephony(Context context) {
        // Does not catch; every caller here wraps it in its own try.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            // Without READ_PHONE_STATE the subscriber id is not requested and null is returned.
            if (AdUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return telephony(context).getSubscriberId();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** The SIM operator's MCC+MNC, e.g. "46000". */
    public static String getOperator(Context context) {
        try {
            return telephony(context).getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCarrierName(Context context) {
        try {
            return telephony(context).getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom, by MCC+MNC. */
    public static Integer getCarrier(Context context) {
        // For example, "46011" maps to 3 and "46001" to 2. Any code not listed, including one with
        // another MCC, maps to 0.
        String operator = getOperator(context);
        if (operator == null) {
            return 0;
        }
        // A switch on a null String throws, which is why null is filtered out above.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static NetworkInfo activeNetwork(Context context) {
        try {
            // Null when there is no active network or when the service call throws.
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 0 none or unknown, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 6 other mobile. */
    public static Integer getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only the listed subtypes are classified; every other mobile subtype, including unknown,
        // falls to 6.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 6;
        }
    }

    public static String getConnectionName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? null : info.getSubtypeName();
    }

    public static String getExtraInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? null : info.getExtraInfo();
    }

    /** The first non-loopback IPv4 address of the device's interfaces. */
    public static String getIpv4(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the platform lists them, so with
            // several interfaces that order decides the result; loopback and IPv6 addresses are
            // skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getIpAddress(Context context) {
        return getIpv4(context);
    }

    /** Milliseconds since boot, as text. */
    public static String getUptime(Context context) {
        // elapsedRealtime keeps counting through deep sleep.
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    public static Intent battery(Context context) {
        // A null receiver returns the sticky battery intent without registering anything. That
        // intent may be null, and the callers' try blocks absorb the resulting exception.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static Integer getBatteryPercent(Context context) {
        try {
            Intent intent = battery(context);
            // Example: level 45 on scale 50 gives 45*100/50 = 90; integer division drops any
            // fraction.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A scale of zero or less gives 0 instead of dividing by it.
            return scale > 0 ? level * 100 / scale : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** BatteryManager's status (charging, full, ...), or -1 when unknown. */
    public static Integer getBatteryStatus(Context context) {
        try {
            return battery(context).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static long megabytes(StatFs stat, boolean free) {
        // Bytes divided by 1048576 and truncated; for example, 1610612736 bytes gives 1536.
        return (free ? stat.getAvailableBytes() : stat.getTotalBytes()) / (1024 * 1024);
    }

    /** Free internal storage in MB. */
    public static Integer getStorageFree(Context context) {
        try {
            // Measures the data partition; the long result is narrowed to int.
            return (int) megabytes(new StatFs(Environment.getDataDirectory().getPath()), true);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Total internal storage in MB. */
    public static Integer getTotalStorage(Context context) {
        try {
            return (int) megabytes(new StatFs(Environment.getDataDirectory().getPath()), false);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Integer getStorageSize(Context context) {
        return getTotalStorage(context);
    }

    public static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Total memory in MB. */
    public static Integer getMemorySize(Context context) {
        try {
            // totalMem is in bytes and is truncated to whole megabytes.
            return (int) (memory(context).totalMem / (1024 * 1024));
        } catch (Exception e) {
            return 0;
        }
    }

    public static Integer getTotalMemory(Context context) {
        return getMemorySize(context);
    }

    /** Available memory in MB, as text. */
    public static String getFreeMemory(Context context) {
        try {
            return String.valueOf(memory(context).availMem / (1024 * 1024));
        } catch (Exception e) {
            return null;
        }
    }

    /** The CPU's core count and ABIs, e.g. "8,arm64-v8a". */
    public static String getCpuInfo(Context context) {
        // availableProcessors counts the cores available to the runtime.
        return Runtime.getRuntime().availableProcessors() + "," + DeviceInfo6.getCpuAbis();
    }

    /** The names of the device's sensors, comma separated. */
    public static String getSensorInfo(Context context) {
        StringBuilder names = new StringBuilder();
        try {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
                // A comma goes only between names, so there is never a leading or trailing one; an
                // empty list or a failed lookup returns "".
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(sensor.getName());
            }
        } catch (Exception e) {
        }
        return names.toString();
    }

    public static boolean isTablet(Context context) {
        // Screen size classes compare as numbers, so LARGE and XLARGE both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Integer getOrientation(Context context) {
        // ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), or 0 when undefined.
        return context.getResources().getConfiguration().orientation;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    public static boolean isRooted(Context context) {
        // True when a su binary exists or the build is debuggable or insecure; the context is not
        // used.
        return DeviceRiskChecker.hasSuBinary() || DeviceRiskChecker.isSystemPropertyMatch();
    }
}
