/*
 * Adapts the TouTiao express banner to the shared adapter base. loadAd initializes the TouTiao SDK
 * and requests one banner sized from the slot config. The load listener keeps the first ad,
 * attaches interaction and download listeners and renders it, and only a successful render reports
 * loaded. Load errors, an empty result and render failures all reach the listener as type 3.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TtExpressBannerAd extends AdAdapterBase {

    /**
     * Null until the load callback sets it; destroy and getAdView both check for that.
     */
    public TTNativeExpressAd expressAd;

    public TtExpressBannerAd(Activity activity, AdSlotConfig adSlotConfig, FusionAdListener fusionAdListener, VideoAdListener videoAdListener) {
        super(activity, adSlotConfig, fusionAdListener, videoAdListener);
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    public void loadAd() {
        // The SDK is initialized with the application context, while the ad native instance is
        // created from the activity.
        Context context = activity.getApplicationContext();
        AdSdkInitializer.initTouTiaoSdk(context, adSlot.appId, adSlot.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Without a configured width the banner spans the screen width in dp
        float widthDp = (adSlot.expressWidth > 0) ? adSlot.expressWidth : (metrics.widthPixels / metrics.density);
        // A configured height of 0 or less is sent as 0; e.g. expressHeight 50 asks for 50 dp.
        float heightDp = (adSlot.expressHeight > 0) ? adSlot.expressHeight : 0;
        // Asks for exactly one banner-type ad with deep links allowed, using the slot's code id
        // and image size.
        AdSlot slot = new AdSlot.Builder().setNativeAdType(AdSlot.TYPE_BANNER).setCodeId(adSlot.codeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(widthDp, heightDp).setImageAcceptedSize(adSlot.imageWidth, adSlot.imageHeight).build();
        adNative.loadBannerExpressAd(slot, new ExpressLoadListener());
    }

    @Override
    public View getAdView() {
        return expressAd != null ? expressAd.getExpressAdView() : null;
    }

    public class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

        @Override
        public void onAdClicked(View view, int type) {
            // Clicks and shows cast the listener to AdEventOwner.EventListener, so other listener
            // types throw ClassCastException.
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdClicked(view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdExposed();
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            if (listener != null) {
                // Render failures use type 3, with the message prefixed by "render fail ".
                listener.onError(3, code, "render fail " + msg);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Loaded is reported only once rendering succeeds, not when the ad data arrives.
            notifyLoaded();
        }
    }

    public class DownloadListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Only the finish and install events are forwarded, and only when a download listener
            // is set.
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onInstalled(fileName, appName);
            }
        }
    }

    public class ExpressLoadListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String msg) {
            if (listener != null) {
                listener.onError(3, code, msg);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // Only the first ad is kept; e.g. when two ads come back, the second is dropped.
            if (ads != null && !ads.isEmpty()) {
                expressAd = ads.get(0);
                expressAd.setExpressInteractionListener(new ExpressInteractionListener());
                expressAd.setDownloadListener(new DownloadListener());
                // The result of the render arrives in ExpressInteractionListener.
                expressAd.render();
            } else {
                if (listener != null) {
                    // A null or empty list is reported with the fixed code -1001001001.
                    listener.onError(3, -1001001001, "ads is empty");
                }
            }
        }
    }
}
