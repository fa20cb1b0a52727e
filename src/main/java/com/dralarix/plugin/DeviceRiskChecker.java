/*
 * Boolean probes of device state. They check for a debugger or tracer on this process, a
 * debuggable or insecure build, a su binary at common paths, a VPN on the active network and an
 * enabled accessibility service. The probes that read a file or a system service return false when
 * that read throws.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Debug;
import android.view.accessibility.AccessibilityManager;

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
                    // The text after the 10-character "TracerPid:" prefix is the tracing process
                    // id, and "0" means none. For example, "TracerPid:\t1234" returns true.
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
        // Also reached when the file cannot be read or has no TracerPid line.
        return false;
    }

    /** A debuggable or insecure build. */
    public static boolean isSystemPropertyMatch() {
        // Either property alone is enough; any value other than exactly "1" or "0" respectively
        // matches neither check.
        return "1".equals(PropertyReader.readProperty("ro.debuggable")) || "0".equals(PropertyReader.readProperty("ro.secure"));
    }

    public static boolean hasSuBinary() {
        // Only these four fixed paths are checked, and existence alone counts; nothing is run.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The active network runs through a VPN. */
    public static boolean isVpnActive(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, or with null capabilities, the call ends in the catch and
            // the result is false.
            return manager.getNetworkCapabilities(manager.getActiveNetwork()).hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            return false;
        }
    }

    /** An accessibility service is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        try {
            // True when any accessibility service is on.
            return ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
