package com.dralarix.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.video.DrawVideoAd;
import com.dralarix.fusionsdk.ads.video.DrawVideoAdListener;
import com.kwad.sdk.api.KsSplashScreenAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the loaders.
 */
public class AdUtils {
    public static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** A load error posted, so that the group loader calling loadAd has started all its slots first. */
    public static void postError(final CommonListener listener, final int type, final int code, final String message) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(type, code, message);
            }
        });
    }

    /** Binds an express ad's view to its slot as the slot's container, before it renders. */
    public static void bindAd(ViewGroup adView, AdSlotConfig slot) {
        if (slot != null) {
            slot.bindContainer(adView);
        }
    }

    /** Whether the host's video listeners have onVideoLoad (older hosts lack it). */
    public static boolean isVideoCallbackEnabled() {
        try {
            DrawVideoAdListener.class.getMethod("onVideoLoad", DrawVideoAd.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    /** Reads the step's field of obj (declared in its class or a superclass); null when absent. */
    public static Object applyStep(AdRuleItem step, Object obj) {
        if (step == null || step.field == null || obj == null) {
            return null;
        }
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(step.field);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Each material is the first non-empty value of raw (a JSON object) under one of its keys; null when none is found. */
    public static NativeAdInfo parseMaterials(String raw, AdMaterials materials) {
        try {
            JSONObject json = new JSONObject(raw);
            NativeAdInfo info = new NativeAdInfo();
            info.title = firstValue(json, materials.titles);
            info.desc = firstValue(json, materials.descriptions);
            info.img = firstValue(json, materials.images);
            info.icon = firstValue(json, materials.icons);
            return info.title == null && info.desc == null && info.img == null && info.icon == null ? null : info;
        } catch (Exception e) {
            return null;
        }
    }

    private static String firstValue(JSONObject json, List<String> keys) {
        if (keys != null) {
            for (String key : keys) {
                String value = json.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    /** Adds the package names raw (a JSON object) carries, for the package filter. */
    public static void putExtras(HashMap<String, String> map, String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            for (String key : new String[]{"pkgName", "packageName"}) {
                if (json.has(key)) {
                    map.put(key, json.optString(key));
                }
            }
        } catch (Exception e) {
        }
    }

    /** True when text contains a match of pattern (a regular expression). */
    public static boolean matches(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        try {
            return Pattern.compile(pattern).matcher(text).find();
        } catch (Exception e) {
            return text.contains(pattern);
        }
    }

    /** The material a replace policy's target names: 1 title, 2 desc, 3 img, 4 icon. */
    public static String fieldValue(NativeAdInfo info, int target) {
        switch (target) {
            case 1:
                return info.title;
            case 2:
                return info.desc;
            case 3:
                return info.img;
            case 4:
                return info.icon;
            default:
                return null;
        }
    }

    /** The SDKs' ad activities, told by package. */
    public static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        return name.startsWith("com.bytedance.sdk.openadsdk.") || name.startsWith("com.qq.e.") || name.startsWith("com.kwad.sdk.")
                || name.startsWith("com.sigmob.windad.") || name.startsWith("com.adfulishe.");
    }

    /** The SDKs' ad activities all show full-screen ads. */
    public static boolean isFullScreenActivity(Activity activity) {
        return isAdActivity(activity);
    }

    /** TT and KS get the close buttons built from their resources, GDT the overlay, the others the plain style. */
    public static ActivityAdController createAdController(Activity activity) {
        String name = activity.getClass().getName();
        if (name.startsWith("com.bytedance.sdk.openadsdk.")) {
            return new VideoCloseButton();
        } else if (name.startsWith("com.kwad.sdk.")) {
            return new SplashCloseButton();
        } else if (name.startsWith("com.qq.e.")) {
            return new PlaceholderAdView();
        }
        return new DefaultSplashStyle();
    }

    public static void destroyView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Shows a KS splash in the activity's view of that id; false when there is no such view or no ad view. */
    public static boolean showSplashView(Activity activity, int containerId, KsSplashScreenAd ad,
                                         KsSplashScreenAd.SplashScreenAdInteractionListener listener) {
        try {
            ViewGroup container = (ViewGroup) activity.findViewById(containerId);
            View view = container != null ? ad.getView(activity, listener) : null;
            if (view == null) {
                return false;
            }
            container.addView(view);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String countdownText(int seconds) {
        return seconds + "s";
    }

    /** The id resource of that name, -1 when absent. */
    public static int getViewId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? -1 : id;
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
    /** An event's error code as text. */
    public static String describeCode(int code) {
        return String.valueOf(code);
    }

    /** An event's error detail: "platform:code:message". */
    public static String describeError(int platform, int code, String message) {
        return platform + ":" + code + ":" + message;
    }

    /** The report JSON of a slot event: event, platform, ad type, code id, app id and time. */
    public static JSONObject buildReportJson(Context context, int event, AdSlotConfig slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("platform", slot.platform);
            json.put("adType", slot.adType);
            json.put("codeId", slot.codeId);
            json.put("appId", slot.appId);
            json.put("time", System.currentTimeMillis());
        } catch (Exception e) {
        }
        return json;
    }

    /** Hidden strings stay as they are: each of these returns its argument unchanged. */
    public static String reveal(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }

    public static byte[] decodeBytes(byte[] value) {
        return value;
    }

    public static String getString(SharedPreferences preferences, String key, String defValue) {
        try {
            return preferences.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        try {
            preferences.edit().putString(key, value).apply();
        } catch (Exception e) {
        }
    }

    /** Puts a value that is set; a null value leaves the key out. */
    public static void putValue(JSONObject json, String key, Object value) {
        if (json == null || key == null || value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
        }
    }

    /** Copies every key of source into target. */
    public static void mergeJson(JSONObject source, JSONObject target) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putValue(target, key, source.opt(key));
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /** The user-installed apps: package name and version name each. */
    public static JSONArray getInstalledApps(Context context) {
        JSONArray apps = new JSONArray();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    JSONObject app = new JSONObject();
                    app.put("packageName", info.packageName);
                    app.put("versionName", info.versionName);
                    apps.put(app);
                }
            }
        } catch (Exception e) {
        }
        return apps;
    }

    public static JSONArray getRunningProcesses(Context context) {
        JSONArray processes = new JSONArray();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                processes.put(info.processName);
            }
        } catch (Exception e) {
        }
        return processes;
    }

    /** True when the JVM's HTTP proxy is set. */
    public static boolean hasProxy() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isMockLocationEnabled() {
        try {
            Context context = DeviceIdentity.getInstance().getContext();
            return "1".equals(Settings.Secure.getString(context.getContentResolver(), "mock_location"));
        } catch (Exception e) {
            return false;
        }
    }
}
