/*
 * Provides a lazily created singleton whose getDeviceId builds a device id once and then caches it
 * both in memory and in PreferenceStore's shared preferences. The id is a name-based UUID from
 * ANDROID_ID when that is usable, else from the IMEI, else a random UUID. Because the value is
 * persisted, even a random one is returned unchanged on later calls.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class DeviceIdentity {
    /**
     * Must be assigned before getDeviceId runs: getContext throws if this reference is null, and
     * returns null once the Context has been collected.
     */
    public WeakReference<Context> contextRef;

    public int state;
    public String sessionId;
    public String token;

    public String deviceIdValue;
    public static DeviceIdentity instance;
    public StorageBackend storage;

    public String getDeviceId() {
        if (deviceIdValue == null) {
            deviceIdValue = AdUtils.getString(PreferenceStore.getInstance(getContext()).sp, StringKeys.resolve(DeviceStrings.DEVICE_ID_KEY), null);
            if (deviceIdValue == null) {
                String androidId;
                Context context = getContext();
                UUID deviceUuid = null;
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    androidId = null;
                }
                if (androidId != null && !DeviceConstants.INVALID_ANDROID_ID.equals(androidId)) {
                    // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the
                    // same UUID; getBytes uses the platform default charset.
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                } else {
                    String imei = DeviceInfo6.getImei(context);
                    if (imei != null) {
                        deviceUuid = UUID.nameUUIDFromBytes(imei.getBytes());
                    } else {
                        deviceUuid = UUID.randomUUID();
                    }
                }

                deviceIdValue = deviceUuid.toString();

                AdUtils.putString(PreferenceStore.getInstance(getContext()).sp, StringKeys.resolve(DeviceStrings.DEVICE_ID_KEY), deviceIdValue);
            }
        }

        return deviceIdValue;
    }

    public static DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();
        }

        return instance;
    }

    public Context getContext() {
        return contextRef.get();
    }
}
