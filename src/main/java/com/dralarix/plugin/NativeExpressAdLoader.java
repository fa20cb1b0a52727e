/*
 * Requests native express ads from TTAdSdk for one slot and hands them to a NativeAdCallback.
 * loadAd sizes the request from the slot, falling back to the screen width, and asks for at most
 * three ads. NativeExpressLoadListener turns each returned ad into a NativeExpressAdWrapper. Each
 * wrapper registers itself for that ad's interaction and download events and forwards them to the
 * same callback, passing itself as the ad.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdLoader {
    public Activity activity;
    public AdSlotConfig adSlot;
    public NativeAdCallback listener;
    /**
     * Not set by the constructor. The wrappers read it each time a download callback fires, so
     * assigning it later still takes effect.
     */
    public AppDownloadListener downloadListener;

    public NativeExpressAdLoader(Activity activity, AdSlotConfig adSlot, NativeAdCallback listener) {
        this.activity = activity;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    public void loadAd() {
        AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        float expressWidth = adSlot.expressWidth;
        // A width that is zero, negative or NaN falls back to the screen width in dp; for example,
        // 1080 pixels at density 3.0 gives 360.
        if (!(expressWidth > 0)) {
            expressWidth = dm.widthPixels / dm.density;
        }
        float expressHeight = adSlot.expressHeight;
        // Likewise, a height that is zero, negative or NaN becomes 0.
        if (!(expressHeight > 0)) {
            expressHeight = 0;
        }
        int adCount = adSlot.adCount;
        // Counts above 3 are capped at 3; zero or negative counts pass through unchanged.
        if (adCount > 3) {
            adCount = 3;
        }
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adSlot.codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(adSlot.imageWidth, adSlot.imageHeight)
                .build();
        // Results come back asynchronously on a new NativeExpressLoadListener. This method has no
        // try block, so an exception raised here reaches the caller.
        adNativeLoader.loadNativeExpressAd(slot, new NativeExpressLoadListener());
    }

    public class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                // SDK load errors are forwarded with 3 as the first argument, the same as the
                // empty-result error below.
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty result is reported as an error, so the listener never receives an
            // empty list.
            if (ads == null || ads.isEmpty()) {
                if (listener != null) {
                    listener.onError(3, -1003003001, "ads is empty");
                }
                return;
            }

            // Each SDK ad gets its own wrapper, in the order the SDK returned them.
            List<NativeExpressAd> list = new ArrayList<>();
            for (TTNativeExpressAd ad : ads) {
                list.add(new NativeExpressAdWrapper(ad));
            }
            if (listener != null) {
                listener.onNativeExpressAdLoad(list);
            }
        }
    }

    public class NativeExpressAdWrapper implements NativeExpressAd, TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener {
        public TTNativeExpressAd ttAd;

        /**
         * Registering this wrapper as both listeners ties every callback of the ad to this
         * wrapper, which is then passed on as the ad itself.
         */
        public NativeExpressAdWrapper(TTNativeExpressAd ad) {
            this.ttAd = ad;
            ttAd.setExpressInteractionListener(this);
            ttAd.setDownloadListener(this);
        }

        @Override
        public View getNativeExpressView() {
            return ttAd.getExpressAdView();
        }

        @Override
        public void destroy() {
            ttAd.destroy();
        }

        @Override
        public void render() {
            ttAd.render();
        }

        /**
         * The SDK's type argument is dropped; the callback receives this wrapper and the clicked
         * view.
         */
        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null) {
                listener.onAdClicked(this, view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                listener.onAdShow(this);
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // The failure message and code are not passed on.
            if (listener != null) {
                listener.onRenderFail(this);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        }

        /**
         * Idle, active, paused and failed download states are ignored.
         */
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                     String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                     String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                     String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Download events are forwarded only when downloadListener has been set.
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
}
