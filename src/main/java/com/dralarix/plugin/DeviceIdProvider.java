package com.dralarix.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.FusionNative;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide holder for the device id, the device-info JSON and the ids shared with the fusion
 * SDK. All of its state is static and unsynchronized.
 */
public class DeviceIdProvider {
    public static String cachedDeviceId = null;

    public static String deviceInfo;
    public static String tempUserId;
    public static String appId;

    public static long lastReportTime = -1;
    
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only the first non-empty value is kept. Later calls, null and empty strings are ignored.
     */
    public static void setAppId(String appId) {
       if(!TextUtils.isEmpty(appId) && DeviceIdProvider.appId == null){
           DeviceIdProvider.appId =  appId;
       }
    }
    
    /**
     * The local field is always stored. It is mirrored into FusionNative only when the SDK version
     * is 2812 or higher. Any Throwable, such as the SDK class being absent, is swallowed, so the
     * local value still stands.
     */
    public static void setTempUserId(String tempUserId) {
        DeviceIdProvider.tempUserId = tempUserId;
        try {
            int version = FusionAdSDK.getSdkVersion();
            if (version >= 2812) {
                FusionNative.sTempUserId = DeviceIdProvider.tempUserId;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * From version 2812 on, the local field is first refreshed from FusionNative. If that throws,
     * null is returned even when a local value exists.
     */
    public static String getTempUserId() {
        String result = null;
        try {
            int version = FusionAdSDK.getSdkVersion();
            if (version >= 2812) {
                tempUserId = FusionNative.sTempUserId;
            }
            result = tempUserId;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Lookup order is memory cache, sticky broadcast, AdViewHelper storage, ConfigStore, then
     * fallbackId. A non-empty result is written back to both stores and cached. A null or empty
     * result leaves the cache unset, so the next call searches again. If nothing is found, null is
     * returned.
     */
    public static String getDeviceId(Context context, String fallbackId) {
        try {
            if (cachedDeviceId != null) {
                return cachedDeviceId;
            }
            // 第一种方式，从粘性广播读取
            String did = null;
            // This is true only when the id came from the sticky broadcast. In that case it is not
            // broadcast again below.
            boolean didByReceiver = false;
            try {
                // 只读取，不驱动
                if (AdUtils.hasPermission(context, "android.permission.BROADCAST_STICKY")) {
                    Intent intent = context.registerReceiver(null, new IntentFilter(
                            LookupStrings.STICKY_ACTION));
                    if (intent != null) {
                        did = intent
                                .getStringExtra(LookupStrings.EXTRA_DEVICE_ID);
                        didByReceiver = did != null;
                    }
                }
            } catch (Exception e) {
            }

            // 第二种方式，通过获取本地存储读取
            if (did == null) {
                did = AdViewHelper.readValue(context, LookupStrings.KEY_DEVICE_ID);
                if (did == null) {
                    did = ConfigStore.readValue(context, LookupStrings.KEY_DEVICE_ID);
                }
            }

            if (did == null) {
                did = fallbackId;
            }
            if (!TextUtils.isEmpty(did)) {

                if (!didByReceiver) {
                    // 确保did可持久化，缓存广播驱动。
                    try {
                        if (AdUtils.hasPermission(context, "android.permission.BROADCAST_STICKY")) {
                            Intent intent = context.registerReceiver(null, new IntentFilter(
                                    LookupStrings.STICKY_ACTION));
                            // A sticky broadcast is sent only when none exists yet, so an existing
                            // one is never replaced.
                            if (intent == null) {
                                intent = new Intent(LookupStrings.STICKY_ACTION);
                                intent.putExtra(LookupStrings.EXTRA_DEVICE_ID, did);
                                context.sendStickyBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                AdViewHelper.writeValue(context, LookupStrings.KEY_DEVICE_ID, did);
                // 驱动本地存储
                ConfigStore.writeValue(context, LookupStrings.KEY_DEVICE_ID, did);
                cachedDeviceId = did;
            }
        } catch (Exception e) {
        }
        return cachedDeviceId;
    }
    
    /**
     * Calls less than 5 minutes (300000 ms) after the last report are skipped. The first call sees
     * an interval measured from -1, so it always runs.
     */
    public static void reportDeviceInfo(Context context) {
        if (context == null) {
            return;
        }

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        long now = System.currentTimeMillis();
        long interval = now - lastReportTime;
        
        if (interval < 300000) { // 默认5m更新一次
            return;
        }
        lastReportTime = now;
        // The application context keeps the background task from holding an Activity.
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String infoStr = new DeviceInfo5(appContext, null).toJson().toString();
                    if (!TextUtils.isEmpty(infoStr)) {
                        try {
                            DeviceIdProvider.deviceInfo = infoStr;
                        } catch (Exception e) {
                        }
                        ConfigStore.saveDeviceInfo(appContext, infoStr);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
