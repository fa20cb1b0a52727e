/*
 * Static entry points that start each third-party ad SDK with the app's keys, and hold the single
 * process-wide lifecycle registration. Every init method swallows its exceptions, so a failing SDK
 * never stops the others. initLifecycle and removeLifecycle share lifecycleCallbacks and
 * initialized: initLifecycle registers once, and removeLifecycle clears both so that a later
 * initLifecycle can register again. getChannelAppId resolves the app id from two static sources in
 * priority order.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adfulishe.main.HHAdManager;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fulishe.shadow.base.IImageLoader;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.FusionNative;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdSdkInitializer {

    public static ActivityLifecycleRegistry lifecycleCallbacks;
    public static boolean initialized;
    public static IImageLoader imageLoader;
    public static AtomicBoolean hasInitialized = new AtomicBoolean(false);

    public static void initTouTiaoSdk(Context context, String appKey, String appName) {
        try {
            TTAdConfig.Builder builder = new TTAdConfig.Builder()
                    .appId(appKey)
                    .useTextureView(true)
                    .appName(appName)
                    .directDownloadNetworkType(new int[]{4});
            TTAdSdk.init(context, builder.build());
        } catch (Exception e) {
        }
    }

    public static void initFusionSdk(Context context) {
        try {
            // Each part is initialised only once: FusionNative when it has no context yet,
            // DeviceIdCache when its isInit flag is false.
            if (FusionNative.getContext() == null && context != null) {
                FusionNative.init(context);
            }
            if (!DeviceIdCache.isInit && context != null) {
                DeviceIdCache.init(context);
            }
        } catch (Exception e) {
        }
    }

    public static void initHhAdSdk(Context context, String appKey, String appSecret) {
        try {
            // A cached id from DeviceIdProvider is preferred, and the device id is derived from
            // the context only when none is cached.
            String androidId = DeviceIdProvider.appId;
            if (androidId == null) {
                androidId = DeviceUtils.getDeviceId(context);
            }
            if (imageLoader == null) {
                imageLoader = new ImageLoaderImpl();
            }
            // Debug mode is turned on only when the key equals the placeholder literal.
            if ("YOUR_HH_APP_KEY".equals(appKey)) {
                HHAdManager.getInstance().setDebug(true);
            }
            HHAdManager.getInstance().init((Application) context.getApplicationContext(), imageLoader, appKey, appSecret, "moren", androidId);
        } catch (Exception e) {
        }
    }

    public static void initKuaishouSdk(Context context, String appId, String appName) {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .showNotification(true)
                    .debug(false)
                    .build());
        } catch (Exception e) {
        }
    }

    public static void initGdtSdk(Context context, String appId) {
        try {
            GDTADManager.getInstance().initWith(context.getApplicationContext(), appId);
        } catch (Exception e) {
        }
    }

    public static void resetLifecycleFlag() {
        try {
            // Clears the static enabled flag, which stops controller creation for new ad
            // activities without unregistering the callbacks.
            ActivityLifecycleRegistry.disableLifecycle();
        } catch (Exception e) {
        }
    }

    public static synchronized void initLifecycle(Activity activity, AdSlotConfig adSlot) {
        try {
            // The method is synchronized and checks both fields, so only one registry is ever
            // registered and event 18 is reported only on that first registration.
            if (lifecycleCallbacks == null) {
                if (!initialized && activity != null) {
                    Application application = activity.getApplication();
                    lifecycleCallbacks = new ActivityLifecycleRegistry();
                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    initialized = true;
                    AdEventReporter.report(activity, 18, adSlot);
                }
            }
        } catch (Exception e) {
            // Undoes a partial registration. If activity is null, the NullPointerException here is
            // caught as well.
            try {
                Application application = activity.getApplication();
                removeLifecycle(application);
            } catch (Exception e1) {
            }
        }
    }

    public static void removeLifecycle(Application application) {
        try {
            if (lifecycleCallbacks != null && application != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
        }
        // Both fields are reset even when unregistering failed or application was null, so the
        // next initLifecycle can register again.
        lifecycleCallbacks = null;
        initialized = false;
    }

    /**
     * Checks FusionAdAdapter.channelAppId first, then FusionNative.sTempAppId for SDK version 274
     * or later. Returns null if neither is set.
     */
    public static String getChannelAppId() {
        try {
            if (!TextUtils.isEmpty(FusionAdAdapter.channelAppId)) {
                return FusionAdAdapter.channelAppId;
            }
            String id = null;
            try {
                if (FusionAdSDK.getSdkVersion() >= 274) {
                    id = FusionNative.sTempAppId;
                }
            } catch (Exception e) {
            } catch (Throwable e) {
            }
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
