/*
 * Static helpers that read device identifiers: the CPU ABI list, the IMEI and the Wi-Fi MAC
 * address. The interface name, telephony service name and fallback value come from
 * DeviceConstants. None of the methods throws: getImei falls back to null and getMacAddress to
 * unknownValue. The deprecated Build and TelephonyManager calls are why warnings are suppressed
 * for the whole class.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

@SuppressWarnings("deprecation")
public class DeviceInfo6 implements DeviceConstants {
    public static String getCpuAbis() {
        StringBuilder abi = new StringBuilder();
        // API 21 and later joins every supported ABI with commas. Older devices always give
        // exactly two entries, CPU_ABI then CPU_ABI2, even when the second is empty.
        if (Build.VERSION.SDK_INT >= 21) {
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                if (i > 0) {
                    abi.append(",");
                }
                abi.append(Build.SUPPORTED_ABIS[i]);
            }
        } else {
            abi.append(Build.CPU_ABI);
            abi.append(",").append(Build.CPU_ABI2);
        }
        return abi.toString();
    }

    public static String getImei(Context context) {
        String imei = null;
        // Without READ_PHONE_STATE granted, the telephony manager is never queried and null is
        // returned.
        int result = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
        try {
            if (result == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(telephonyService);
                if (tm != null) {
                    // getImei exists from API 26; older releases use the deprecated getDeviceId
                    // instead.
                    if (Build.VERSION.SDK_INT >= 26) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getMacAddress() {
        String mac = null;
        try {
            NetworkInterface interfaceByName = NetworkInterface.getByName(wifiInterfaceName);
            if (interfaceByName != null) {
                byte[] addr = interfaceByName.getHardwareAddress();
                if (addr != null && addr.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < addr.length; i++) {
                        if (i != 0) {
                            sb.append(':');
                        }
                        // Masking with 0xFF turns the signed byte into 0-255, so -1 becomes "ff"
                        // and 10 becomes "a", which the next step pads to "0a". After uppercasing,
                        // bytes 10 and -1 give "0A:FF".
                        String s = Integer.toHexString(addr[i] & 0xFF);
                        if (s.length() == 1) {
                            s = "0" + s;
                        }
                        sb.append(s);
                    }
                    mac = sb.toString();
                }
            }
            if (mac != null) {
                return mac.toUpperCase();
            }
            return unknownValue;
        } catch (Exception e) {
            return unknownValue;
        }
    }
}
