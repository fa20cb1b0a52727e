/*
 * Converts a fusion SDK ad request (activity, AdCode, container views and a typed listener) into a
 * shared AdSlotConfig plus a loader or wrapper object chosen by the listener's interface.
 * getAdFusionConfig copies the code id and the accepted sizes from AdCode into the config, and
 * tryToGetExtMaps adds the userId and ext extras. The method then branches on the listener type;
 * any listener that matches none of the branches goes to solveRemainFusionConfigListener. The
 * reward-video branch also records the time between successive reward requests in AdTimingState
 * and ConfigStore.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.FusionNative;
import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.banner.BannerAdListener;
import com.dralarix.fusionsdk.ads.entry.EntryElementListener;
import com.dralarix.fusionsdk.ads.entry.EntryPageListener;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.ads.splash.SplashAdListener;
import com.dralarix.fusionsdk.ads.video.DrawVideoAdListener;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class FusionAdAdapter {
    public static final String TAG = "f1";
    /** The channel's app id, read first by AdSdkInitializer.getChannelAppId. */
    public static String channelAppId;

    /**
     * args must hold, in this order: Activity, AdCode, ViewGroup, View, CommonListener. A wrong
     * type or a short array makes the method return null. An unmatched listener returns an array
     * whose two slots are null.
     */
    public static Object[] getAdFusionConfig(Object[] args) {
        try {
            Activity activity = (Activity) args[0];
            AdCode adCode = (AdCode) args[1];
            ViewGroup viewGroup = (ViewGroup) args[2];
            View view = (View) args[3];
            CommonListener commonListener = (CommonListener) args[4];
            // This static is written as soon as the casts succeed and before any listener
            // matching, so it changes even when the method later returns empty slots.
            FusionNative.sTempCodeId = adCode.getCodeId();
            Object[] result = new Object[2];
            AdSlotConfig adSlotConfig = new AdSlotConfig();
            adSlotConfig.codeId = adCode.getCodeId();
            // adCount and orientation start at zero; only the native, express-video, draw-video
            // and reward branches replace them with values from AdCode.
            adSlotConfig.adCount = 0;
            adSlotConfig.orientation = 0;
            adSlotConfig.imageWidth = adCode.getImgAcceptedWidth();
            adSlotConfig.imageHeight = adCode.getImgAcceptedHeight();
            adSlotConfig.expressWidth = adCode.getExpressViewAcceptedWidth();
            adSlotConfig.expressHeight = adCode.getExpressViewAcceptedHeight();
            // The extras are read before branching, so every branch's config carries the same
            // userId and extra.
            tryToGetExtMaps(adSlotConfig, adCode);
            // A listener that implements several of these interfaces is handled by the first match
            // in this chain. For example, one that is both a NativeExpressAdListener and a
            // NativeAdListener gets adType 6 and a NativeExpressAdManager.
            if (commonListener instanceof SplashAdListener) {
                result[0] = adSlotConfig;
                result[1] = new SplashAdWrapper(activity, viewGroup, view, (SplashAdListener) commonListener);
            } else if (commonListener instanceof BannerAdListener) {
                result[0] = adSlotConfig;
                result[1] = new AdEventOwner(activity, viewGroup, (BannerAdListener) commonListener);
            } else if (commonListener instanceof InterstitialAdListener) {
                result[0] = adSlotConfig;
                result[1] = new InterstitialAdManager(activity, (InterstitialAdListener) commonListener);
            } else if (commonListener instanceof NativeExpressAdListener) {
                adSlotConfig.adType = 6;
                adSlotConfig.adCount = adCode.getAdCount();
                result[0] = adSlotConfig;
                result[1] = new NativeExpressAdManager(activity, (NativeExpressAdListener) commonListener);
            } else if (commonListener instanceof NativeAdListener) {
                adSlotConfig.adType = 3;
                adSlotConfig.adCount = adCode.getAdCount();
                result[0] = adSlotConfig;
                result[1] = new NativeAdWrapper(activity, (NativeAdListener) commonListener);
            } else if (commonListener instanceof RewardVideoAdListener) {
                adSlotConfig.adType = 4;
                adSlotConfig.orientation = adCode.getOrientation();
                result[0] = adSlotConfig;
                result[1] = new RewardVideoLoader3(activity, (RewardVideoAdListener) commonListener);
                // lastShowTime equal to -1 means no earlier reward request. Otherwise the gap is
                // saved in tenths of a second using long division: 12,340 ms becomes "123". A
                // failure to save is swallowed, and lastShowTime is still moved forward to now.
                AdTimingState.pendingActivity = null;
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    if (AdTimingState.lastShowTime != -1) {
                        ConfigStore.saveInterval(activity, String.valueOf((currentTimeMillis - AdTimingState.lastShowTime) / 100));
                    }
                } catch (Exception e) {
                }
                AdTimingState.lastShowTime = currentTimeMillis;
            } else if (commonListener instanceof FullScreenVideoAdListener) {
                result[0] = adSlotConfig;
                result[1] = new FullScreenVideoLoader(activity, (FullScreenVideoAdListener) commonListener);
            } else if (commonListener instanceof EntryElementListener) {
                result[0] = adSlotConfig;
                result[1] = new EntryLoader(activity, (EntryElementListener) commonListener);
            } else if (commonListener instanceof EntryPageListener) {
                result[0] = adSlotConfig;
                result[1] = new EntryPageAdWrapper(activity, (EntryPageListener) commonListener);
            } else if (commonListener instanceof NativeExpressVideoAdListener) {
                adSlotConfig.adCount = adCode.getAdCount();
                result[0] = adSlotConfig;
                result[1] = new AdCallbacks(activity, (NativeExpressVideoAdListener) commonListener);
            } else {
                // Any listener not matched above falls through to this call, which fills result
                // only for a draw-video listener.
                solveRemainFusionConfigListener(activity, adSlotConfig, adCode, commonListener, result);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills result only for a DrawVideoAdListener; for any other listener both slots stay null.
     */
    public static void solveRemainFusionConfigListener(Activity activity, AdSlotConfig adSlotConfig, AdCode adCode, CommonListener commonListener, Object[] result) {
        try {
            // Class.forName throws when the class is absent rather than returning null. That
            // exception is caught and leaves result untouched.
            if (Class.forName("com.dralarix.fusionsdk.ads.video.DrawVideoAdListener") != null && (commonListener instanceof DrawVideoAdListener)) {
                adSlotConfig.adCount = adCode.getAdCount();
                result[0] = adSlotConfig;
                result[1] = new DrawVideoLoader(activity, (DrawVideoAdListener) commonListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls AdCode.getExtraMap by reflection, with setAccessible so that a non-public method can
     * still be called. A null map, a non-String value or a missing method raises an exception that
     * is caught, leaving userId and extra on the config unchanged.
     */
    public static void tryToGetExtMaps(AdSlotConfig adSlotConfig, AdCode adCode) {
        try {
            Class cls = Class.forName("com.dralarix.fusionsdk.model.AdCode");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("getExtraMap");
                method.setAccessible(true);
                HashMap extraMap = (HashMap) method.invoke(adCode);
                String userId = (String) extraMap.get("userId");
                String extra = (String) extraMap.get("ext");
                adSlotConfig.userId = userId;
                adSlotConfig.extra = extra;
                // The temporary user id is set only for a non-empty userId; a null or "" value
                // still overwrites the config's userId field.
                if (!TextUtils.isEmpty(userId)) {
                    DeviceIdProvider.setTempUserId(userId);
                }
            }
        } catch (Exception e) {
        }
    }
}
