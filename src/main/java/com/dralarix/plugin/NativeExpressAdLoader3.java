/*
 * Turns native ads from one of three platform loaders into NativeExpressAd objects that render in
 * an AdWebView, and passes their events to a NativeAdCallback. loadAd chooses the loader by
 * slot.platform, and loaded ads come back through onNativeAdLoad, which wraps each one in
 * ExpressAdImpl and records it in adMap. Later show, click and render events use adMap to report
 * the wrapper instead of the raw ad. ExpressAdImpl.render builds the views and loads either the
 * ad's HTML or a generated script with the slot's template. The result is reported when the page
 * signals through AdWebView or when a main-thread timeout fires.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAdLoader3 implements AppDownloadListener, NativeAdListener {
    public Activity activity;
    public AdSlotConfig slot;
    public NativeAdCallback listener;
    /**
     * True selects a RatioFrameLayout sized from the slot's ratio; the three-argument constructor
     * passes true.
     */
    public boolean useSizedContainer;
    /**
     * Rebuilt on every onNativeAdLoad, so ads from an earlier load are no longer found and are
     * reported as null.
     */
    public Map<NativeAd, NativeExpressAd> adMap;
    /**
     * Download events reach the outside only through this field; while it is null they are
     * dropped.
     */
    public AppDownloadListener downloadListener;

    public NativeExpressAdLoader3(Activity activity, AdSlotConfig slot,
                           NativeAdCallback listener, boolean useSizedContainer) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
        this.useSizedContainer = useSizedContainer;
    }

    public NativeExpressAdLoader3(Activity activity, AdSlotConfig slot, NativeAdCallback listener) {
        this(activity, slot, listener, true);
    }

    public void loadAd() {
        // Platform 2 accepts only adType 2, platform 3 also gets this object as its download
        // listener, and platform 1 is started through sendReport; any other platform posts an
        // error.
        if (slot.platform == 2) {
            if (slot.adType == 2) {
                NativeAdLoader loader = new NativeAdLoader(activity, slot, this);
                loader.loadAd();
            } else if (listener != null) {
                AdUtils.postError(listener, slot.platform, -1003007001, "");
            }
        } else if (slot.platform == 3) {
            SdkThreeLoader loader = new SdkThreeLoader(activity, slot, this);
            loader.downloadListener = this;
            loader.loadAd();
        } else if (slot.platform == 1) {
            NativeAdLoader2 loader = new NativeAdLoader2(activity, slot, this);
            loader.sendReport();
        } else if (listener != null) {
            AdUtils.postError(listener, slot.platform, -1003007002, "not support sdk type");
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAd> list) {
        // Created on first use and cleared after that, so only the latest load's ads are mapped.
        if (adMap == null) {
            adMap = new HashMap<>();
        } else {
            adMap.clear();
        }
        List<NativeExpressAd> expressAds = new ArrayList<>();
        for (NativeAd nativeAd : list) {
            // Each wrapper gets the slot's render timeout in milliseconds.
            ExpressAdImpl expressAd = new ExpressAdImpl(nativeAd, slot.renderTimeout);
            adMap.put(nativeAd, expressAd);
            expressAds.add(expressAd);
        }
        if (listener != null) {
            listener.onNativeExpressAdLoad(expressAds);
        }
    }

    @Override
    public void onError(int adn, int errCode, String message) {
        if (listener != null) {
            listener.onError(adn, errCode, message);
        }
    }

    @Override
    public void onAdShow(NativeAd ad) {
        if (listener != null) {
            // The wrapper is looked up so the callback receives the same object that was handed
            // out in onNativeExpressAdLoad.
            listener.onAdShow(adMap.get(ad));
        }
    }

    @Override
    public void onAdClicked(NativeAd ad, View view) {
        if (listener != null) {
            listener.onAdClicked(adMap.get(ad), view);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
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

    /**
     * Runnable is the render-timeout task that the handler posts.
     */
    public class ExpressAdImpl implements NativeExpressAd, AdWebView.RenderListener, Runnable {
        public NativeAd nativeAd;
        public AdContainerView container;
        public AdWebView webView;

        public Handler handler;
        public long timeoutMillis;

        public ExpressAdImpl(NativeAd ad, long timeoutMillis) {
            nativeAd = ad;
            // A timeout of 0 or less leaves handler null, which turns the timeout off; with 3000,
            // run fires 3 seconds after render unless a result arrives first.
            if (timeoutMillis > 0) {
                handler = new Handler(Looper.getMainLooper());
                this.timeoutMillis = timeoutMillis;
            }
        }

        @Override
        public void render() {
            // The timer starts before the views are built, so the timeout covers setup and page
            // load together.
            if (this.timeoutMillis > 0) {
                if (null != handler) {
                    handler.postDelayed(this, this.timeoutMillis);
                }
            }
            try {
                if (useSizedContainer) {//RatioFrameLayout
                    RatioFrameLayout frameLayout = new RatioFrameLayout(activity);
                    frameLayout.setRatio(slot.ratioWidth, slot.ratioHeight);
                    container = frameLayout;
                } else {
                    container = new AdContainerView(activity);
                }
                webView = new AdWebView(activity);
                webView.setRenderListener(this);
                container.addView(webView);
                String html = nativeAd.getHtmlSnippet();
                // Ad-supplied HTML uses NATIVE clicks, where following a link counts as a click;
                // otherwise the page must log onAdClicked, and the generated script comes before
                // the template so the template can read window.nativeAd.
                if (html != null && html.length() > 0) {
                    webView.setClickCallbackType(AdWebView.CALLBACK_TYPE_NATIVE);
                } else {
                    webView.setClickCallbackType(AdWebView.CALLBACK_TYPE_WEB);
                    String customHtml = slot.templateHtml;
                    html = buildHtmlSnippet() + customHtml;
                }
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                // Registers the container and web view with the native ad for its own tracking.
                nativeAd.registerViewForInteraction(container, webView);
            } catch (Exception e) {
                // Cancels the pending timeout so the failure is not reported a second time.
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (listener != null) {
                    listener.onRenderFail(adMap.get(nativeAd));
                }
            }
        }

        @Override
        public View getNativeExpressView() {
            // Null until render has built the container.
            return container;
        }

        @Override
        public void destroy() {
            // An ad that never rendered has no views yet (a position that was not served).
            if (container == null) {
                return;
            }
            // The views are removed before the web view is destroyed; the ad must not be rendered
            // again after this.
            container.removeAllViews();
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }

        // Escapes a value for use inside a single-quoted JavaScript string.
        private String escapeJs(Object value) {
            // Backslashes are escaped first so the ones added for quotes and line breaks are not
            // doubled; "</" becomes "<\/" so no value can end the script tag. Example: it's
            // becomes it\'s, and a null value becomes the text null.
            return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/");
        }

        /**
         * Example: title A, desc B and images u1 and u2 produce
         * window.nativeAd={title:'A',desc:'B',imageUrls:['u1','u2'],...}; iconUrls always holds
         * just the single icon URL.
         */
        public final String buildHtmlSnippet() {
            StringBuilder images = new StringBuilder();
            images.append("[");
            if (nativeAd.getImageUrls() != null) {
                int size = nativeAd.getImageUrls().size();
                for (int i = 0; i < size; i++) {
                    images.append("'").append(escapeJs(nativeAd.getImageUrls().get(i))).append("'");
                    // A comma goes between items but not after the last, and no image list gives
                    // [].
                    if (i != (size - 1)) {
                        images.append(",");
                    }
                }
            }
            images.append("]");
            String icons = "['" + escapeJs(nativeAd.getIconUrl()) + "']";
            String snippet = "<script>window.nativeAd={title:'" + escapeJs(nativeAd.getTitle())
                    + "',desc:'" + escapeJs(nativeAd.getDesc())
                    + "',imageUrls:" + images.toString()
                    + ",imageUrl:'" + escapeJs(nativeAd.getImageUrl())
                    + "',iconUrl:'" + escapeJs(nativeAd.getIconUrl())
                    + "',iconUrls:" + icons
                    + ",width:" + nativeAd.getWidth()
                    + ",height:" + nativeAd.getHeight()
                    + "}</script>";
            return snippet;
        }


        @Override
        public void run() {
            if (listener != null) {
                listener.onRenderFail(adMap.get(nativeAd));
            }
        }

        @Override
        public void onRenderSuccess() {
            // The handler belongs to this ad alone, so clearing it with null removes only this
            // ad's pending timeout.
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            if (listener != null) {
                listener.onRenderSuccess(adMap.get(nativeAd));
            }
        }

        @Override
        public void onRenderFail() {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            if (listener != null) {
                listener.onRenderFail(adMap.get(nativeAd));
            }
        }

        @Override
        public void onAdClicked() {
            // A click reported by the AdWebView becomes a click on the container; before render
            // there is no container and the click is dropped.
            if (container != null) {
                container.performAdClick();
            }
        }
    }

}
