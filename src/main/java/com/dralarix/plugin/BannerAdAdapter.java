/*
 * Loads one banner ad through the openadsdk library and hands its view and events to the shared
 * adapter listeners. loadAd initializes the SDK, builds a request from the slot's code id and
 * image size, and starts an asynchronous load. On success, BannerLoadListener stores the ad,
 * attaches the click/show and download listeners, then calls notifyLoaded. On failure, only the
 * error is reported. getAdView returns null until a load has succeeded.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;

public class BannerAdAdapter extends AdAdapterBase {

    /**
     * Stays null until onBannerAdLoad runs.
     */
    public TTBannerAd bannerAd;

    public BannerAdAdapter(Activity activity, AdSlotConfig slotConfig, FusionAdListener fusionAdListener, VideoAdListener videoAdListener) {
        super(activity, slotConfig, fusionAdListener, videoAdListener);
    }

    public void loadAd() {
        // Runs before every load, keyed by the slot's appId and appName.
        AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
        TTAdNative adMgr = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adSlot.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adSlot.imageWidth, adSlot.imageHeight)
                .build();
        // Returns at once; the result arrives later in BannerLoadListener.
        adMgr.loadBannerAd(slot, new BannerLoadListener());
    }


    @Override
    public View getAdView() {
        return bannerAd != null ? bannerAd.getBannerView() : null;
    }

    public class BannerLoadListener implements TTAdNative.BannerAdListener {
        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            bannerAd = ad;
            // Listeners are attached before notifyLoaded, so show and click events reach the
            // listener from the start.
            bannerAd.setBannerInteractionListener(new AdInteractionListenerImpl());
            bannerAd.setDownloadListener(new BannerDownloadListener());
            notifyLoaded();
        }

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                // Passes the SDK code and message on, with a fixed leading argument of 3; bannerAd
                // keeps whatever value it had before.
                listener.onError(3, code, message);
            }
        }
    }

    public class BannerDownloadListener implements TTAppDownloadListener {

        /**
         * The idle, active, paused and failed download states are ignored; only finish and install
         * are forwarded.
         */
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
            // Reads the field once, so the null check and the call use the same reference.
            AppDownloadListener listener = downloadListener;
            if (listener != null) {
                listener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            AppDownloadListener listener = downloadListener;
            if (listener != null) {
                listener.onInstalled(fileName, appName);
            }
        }
    }

    public class AdInteractionListenerImpl implements TTBannerAd.AdInteractionListener {

        @Override
        public void onAdClicked(View view, int type) {
            // The listener must also implement AdEventOwner.EventListener, or this cast throws
            // ClassCastException; the type argument is dropped.
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdClicked(view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            // A show is reported as an exposure, without the view or type.
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdExposed();
            }
        }
    }
}
