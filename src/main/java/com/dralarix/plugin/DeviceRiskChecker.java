package com.dralarix.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Checks of the device's state for the risk snapshot (DeviceInfo4).
 */
public class DeviceRiskChecker {
    /** A debugger, or a tracer in /proc/self/status. */
    public static boolean isTracerAttached() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return !"0".equals(line.substring(10).trim());
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /** A debuggable or insecure build. */
    public static boolean isSystemPropertyMatch() {
        return "1".equals(PropertyReader.readProperty("ro.debuggable")) || "0".equals(PropertyReader.readProperty("ro.secure"));
    }

    public static boolean hasSuBinary() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** A proxy set for the active network. */
    public static boolean isProxyEnabled(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getDefaultProxy() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** A hooking framework on the call stack. */
    public static boolean isHookedByStack() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (name.startsWith("de.robv.android.xposed") || name.startsWith("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCharging(Context context) {
        try {
            int status = DeviceUtils.battery(context).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            return false;
        }
    }
}
