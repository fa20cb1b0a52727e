/*
 * Adapts the GDT NativeExpressAD loader to the plugin's NativeAdCallback. Construction initializes
 * the SDK for the slot's app id and creates the loader, and loadAd requests adRequest.adCount ads.
 * Each loaded view is wrapped in an ExpressAdWrapper and recorded in adsByView, so later per-view
 * callbacks can pass the matching wrapper to the listener. The wrapper's optional delayed bind and
 * deferred render are ordered by short posts to the main handler.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAdLoader2 {
    public AdSlotConfig adRequest;
    public NativeExpressAD expressAd;
    public NativeAdCallback listener;
    /**
     * Maps each loaded GDT view to its wrapper. It stays null until the first non-empty load, and
     * destroy removes entries from it.
     */
    public Map<NativeExpressADView, NativeExpressAd> adsByView;

    public NativeExpressAdLoader2(Activity activity, AdSlotConfig request, NativeAdCallback listener) {
        adRequest = request;
        // The SDK is initialized with the slot's app id before the NativeExpressAD instance is
        // created.
        AdSdkInitializer.initGdtSdk(activity, adRequest.appId);
        expressAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adRequest.codeId, new ExpressAdListener());
        this.listener = listener;
    }

    public void loadAd() {
        expressAd.loadAD(adRequest.adCount);
    }

    public class ExpressAdWrapper implements NativeExpressAd {
        public NativeExpressADView adView;
        public boolean autoRender;
        public boolean delayRender;
        public boolean rendered = false;

        /**
         * With delayRender set, AdUtils.bindAd runs 15 ms later on the main handler, and rendered
         * becomes true even if the bind throws.
         */
        public ExpressAdWrapper(NativeExpressADView adView) {
            this.adView = adView;
            autoRender = adRequest.isAutoRender();
            delayRender = adRequest.isDelayRender();
            if (delayRender) {
                AdUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdUtils.bindAd(ExpressAdWrapper.this.adView, adRequest);
                        } catch (Exception e) {
                        }
                        rendered = true;
                    }
                }, 15);
            }
        }

        @Override
        public void destroy() {
            // The view is destroyed before its mapping is removed, so any callback for it that
            // arrives later looks up null.
            adView.destroy();
            adsByView.remove(adView);
        }

        @Override
        public View getNativeExpressView() {
            return adView;
        }

        @Override
        public void render() {
            // A render requested before the 15 ms bind has run is pushed back to 25 ms, so it
            // lands after the bind that was posted at construction. In every other case the view
            // renders right away.
            if (delayRender && autoRender && !rendered) {
                AdUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adView.render();
                        } catch (Exception e) {
                        }
                    }
                }, 25);
            } else {
                adView.render();
            }
        }
    }

    public class ExpressAdListener implements NativeExpressAD.NativeExpressADListener {

        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            if (ads != null && !ads.isEmpty()) {
                // Views of earlier batches keep their wrappers until destroyed.
                if (adsByView == null) {
                    adsByView = new HashMap<>();
                }
                List<NativeExpressAd> list = new ArrayList<>();
                for (NativeExpressADView view : ads) {
                    ExpressAdWrapper wrapper = new ExpressAdWrapper(view);
                    list.add(wrapper);
                    adsByView.put(view, wrapper);
                }
                if (listener != null) {
                    listener.onNativeExpressAdLoad(list);
                }
            } else {
                if (listener != null) {
                    // A null or empty batch is reported as an error with ad type 2 and does not
                    // touch adsByView.
                    listener.onError(2, -1003006001, "ads is empty");
                }
            }

        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            if (listener != null) {
                // These per-view callbacks call the listener on the calling thread and pass the
                // wrapper stored in onADLoaded, or null for a view that was destroyed.
                listener.onRenderFail(adsByView.get(view));
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            if (listener != null) {
                listener.onRenderSuccess(adsByView.get(view));
            }
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            if (listener != null) {
                listener.onAdShow(adsByView.get(view));
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            if (listener != null) {
                listener.onAdClicked(adsByView.get(view), view);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            if (listener != null) {
                listener.onAdClosed(adsByView.get(view));
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(final AdError adError) {
            if (listener != null) {
                // Unlike the per-view callbacks, the no-ad error is posted to the main thread
                // before it reaches the listener.
                AdUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onError(2, adError.getErrorCode(), adError.getErrorMsg());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}
