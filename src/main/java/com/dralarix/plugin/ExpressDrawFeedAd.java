/*
 * Loads TT express draw-feed video ads for one slot and wraps each in an ExpressDrawItem whose
 * events go to a DrawVideoLoader.DrawVideoCallback. loadAd initializes the TT SDK, builds the
 * AdSlot request with a size taken from the slot config or the screen, and hands the result to
 * ExpressDrawLoadListener. That listener either reports an error tagged with platform 3 or passes
 * the list of wrapped ads on. Each item is the listener for its TT ad's interaction, video and
 * download events, and forwards them to callback(). Download completions go to downloadListener
 * instead.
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
import com.dralarix.fusionsdk.ads.video.DrawVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * TT express draw video loader for DrawVideoLoader; the listener is its DrawVideoCallback.
 */
public class ExpressDrawFeedAd extends BaseNativeAdLoader {

    public ExpressDrawFeedAd(Activity activity, AdSlotConfig slotConfig, FullScreenAdListener listener) {
        super(activity, slotConfig, listener);
    }

    /**
     * Casts the stored listener on every call, and every forwarding below goes through it, so the
     * listener given to the constructor has to be a DrawVideoCallback or the first event throws
     * ClassCastException.
     */
    public DrawVideoLoader.DrawVideoCallback callback() {
        return (DrawVideoLoader.DrawVideoCallback) listener;
    }

    @Override
    public void loadAd() {
        // Initialization with the slot's app id and name comes before createAdNative, so the
        // request below goes through an SDK set up for this app.
        AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), slotConfig.appId, slotConfig.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float width = slotConfig.expressWidth;
        // No width: the screen width in dp; no height: 0.
        if (!(width > 0)) {
            width = dm.widthPixels / dm.density;
        }
        float height = slotConfig.expressHeight;
        if (!(height > 0)) {
            height = 0;
        }
        // Deep links are enabled for every request, and adCount and the image size are passed from
        // the slot config without checks.
        AdSlot ttSlot = new AdSlot.Builder()
                .setCodeId(slotConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(slotConfig.adCount)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(slotConfig.imageWidth, slotConfig.imageHeight).build();
        // The result arrives later in a new ExpressDrawLoadListener; loadAd itself reports nothing
        // back.
        adNative.loadExpressDrawFeedAd(ttSlot, new ExpressDrawLoadListener());
    }

    public class ExpressDrawLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                // Platform 3 tags the error as TT's in the shared onError(platform, code, message)
                // form.
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list becomes an error with a fixed code. A non-empty list whose
            // entries are all null still reaches onAdsLoaded, as an empty list.
            if (ads == null || ads.isEmpty()) {
                if (listener != null) {
                    listener.onError(3, -1007001001, "ads is empty");
                }
                return;
            }
            // Null entries are skipped, and wrapping each remaining ad also registers the wrapper
            // as that ad's listener.
            List<DrawVideoAd> list = new ArrayList<>();
            for (TTNativeExpressAd ad : ads) {
                if (ad != null) {
                    list.add(new ExpressDrawItem(ad));
                }
            }
            if (listener != null) {
                callback().onAdsLoaded(list);
            }
        }
    }

    /**
     * There is one wrapper per TT ad. It passes itself to each callback, so the host can tell
     * which ad an event belongs to.
     */
    public class ExpressDrawItem extends DrawAdBase implements TTNativeExpressAd.ExpressAdInteractionListener,
            TTNativeExpressAd.ExpressVideoAdListener, TTAppDownloadListener {
        public TTNativeExpressAd expressAd;

        /**
         * The listeners are attached here, before the item reaches onAdsLoaded, so events from
         * render() onward reach this item.
         */
        public ExpressDrawItem(TTNativeExpressAd ad) {
            expressAd = ad;
            expressAd.setExpressInteractionListener(this);
            expressAd.setVideoAdListener(this);
            expressAd.setDownloadListener(this);
        }

        @Override
        public View getNativeExpressView() {
            return expressAd.getExpressAdView();
        }

        @Override
        public void render() {
            expressAd.render();
        }

        @Override
        public void destroy() {
            expressAd.destroy();
        }

        @Override
        public void onAdClicked(View view, int type) {
            // The TT click type is dropped; the callback gets only the item and the clicked view.
            if (listener != null) {
                callback().onAdClicked2(this, view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                callback().onAdShow2(this);
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            if (listener != null) {
                callback().onRenderFail(this);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (listener != null) {
                callback().onRenderSuccess2(this);
            }
        }

        @Override
        public void onVideoLoad() {
            if (listener != null) {
                callback().onVideoLoaded(this);
            }
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if (listener != null) {
                // The extra code is passed as the message text; for example, extra code 12 becomes
                // "12".
                callback().onVideoError2(this, errorCode, String.valueOf(extraCode));
            }
        }

        @Override
        public void onVideoAdStartPlay() {
            if (listener != null) {
                callback().onVideoStart(this);
            }
        }

        @Override
        public void onVideoAdPaused() {
            if (listener != null) {
                callback().onVideoPause(this);
            }
        }

        @Override
        public void onVideoAdContinuePlay() {
            if (listener != null) {
                callback().onVideoResume(this);
            }
        }

        @Override
        public void onVideoAdComplete() {
            if (listener != null) {
                callback().onVideoComplete(this);
            }
        }

        // The draw task has no progress event.
        @Override
        public void onProgressUpdate(long current, long duration) {}
        @Override
        public void onClickRetry() {}
        @Override
        public void onIdle() {}
        /**
         * Of the download events, only finish and install are forwarded. Active, paused and failed
         * are dropped.
         */
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {}
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}
        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // downloadListener is inherited from DrawAdBase; when it is null, no download event is
            // passed on.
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
