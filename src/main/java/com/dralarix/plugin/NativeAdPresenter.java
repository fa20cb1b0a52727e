/*
 * Presents one native express ad as a splash-style view with a countdown. loadAd picks a loader
 * from renderType and platform and passes this presenter as its listener. onNativeExpressAdLoad
 * keeps the first ad and renders it, and onRenderSuccess reports the presenter as rendered.
 * getContentView then wraps the ad view once and starts a five-second CountdownTask, which ends in
 * onAdSkipped. Load, render and show events reach the inherited listener; download events reach
 * downloadListener.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeAdPresenter extends AdViewHolder implements NativeExpressAdListener, AppDownloadListener, View.OnClickListener, NativeAdCallback {
    public NativeExpressAd nativeAd;
    public FrameLayout adContainer;
    public AppDownloadListener downloadListener;

    public NativeAdPresenter(Activity activity, AdSlotConfig adSlot, AdCallback adCallback, SplashAdCallback splashAdCallback) {
        super(activity, adSlot, adCallback, splashAdCallback);
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            if (listener != null) {
                // An empty or null list is reported as error -1005004003, and nothing is rendered.
                listener.onError(adSlot.platform, -1005004003, "ads is empty");
            }
            return;
        }
        // Only the first ad is used; any others in the list are ignored.
        nativeAd = ads.get(0);
        nativeAd.render();
    }

    /**
     * Counts down once per second on the handler and calls onAdSkipped at the end. With a text
     * view, it keeps the remaining seconds in the view's tag and updates its text. Without one, it
     * keeps them in index and reports onADTick instead.
     */
    public static class CountdownTask implements Runnable {

        public int index;
        /**
         * Weak references let the view, handler and listener be collected while a post is pending;
         * once one is gone, that branch stops.
         */
        public WeakReference<TextView> textRef;
        public WeakReference<Handler> handlerRef;
        public WeakReference<SplashAdCallback> listenerRef;

        public CountdownTask(Handler handler, TextView textView, SplashAdCallback listener) {
            this.index = 5;
            this.handlerRef = new WeakReference<>(handler);
            this.textRef = new WeakReference<>(textView);
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            try {
                TextView textView = textRef.get();
                if (textView != null) {
                    // The tag must be an Integer, and getContentView sets it to 5. The runs at 1
                    // to 5 s show 4, 3, 2, 1, 0, and the run at 6 s finds 0 and skips.
                    int tag = (Integer) textView.getTag();
                    if (tag > 0) {
                        textView.setText(AdUtils.countdownText(--tag));
                        textView.setTag(tag);
                        Handler handler = handlerRef.get();
                        if (handler != null) {
                            // If the handler was collected, the countdown stops without a skip.
                            handler.postDelayed(this, 1000L);
                        }
                    } else {
                        SplashAdCallback listener = listenerRef.get();
                        if (listener != null) {
                            listener.onAdSkipped();
                        }
                    }
                } else if (index > 0) {
                    SplashAdCallback listener = listenerRef.get();
                    if (listener != null) {
                        listener.onADTick(index * 1000L);
                        index--;
                        Handler handler = handlerRef.get();
                        if (handler != null) {
                            handler.postDelayed(this, 1000L);
                        }
                    }
                } else {
                    SplashAdCallback listener = listenerRef.get();
                    if (listener != null) {
                        listener.onADTick(0L);
                        listener.onAdSkipped();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the view only once, so later calls return the same container without starting a
     * second countdown. nativeAd must already be loaded. Not before show: destroy reads it too.
     */
    @Override
    public View getContentView() {
        if (adContainer == null && isShown) {
            View adView = nativeAd.getNativeExpressView();
            adContainer = new FrameLayout(activity);
            adContainer.addView(adView);
            bindViews();
            TextView tv = getTitleView();
            if (tv != null) {
                tv.setText(AdUtils.countdownText(5));
                tv.setTag(5);
            }
            // A null tv is passed as is, which puts the task into its index-counting mode.
            mainHandler.postDelayed(new CountdownTask(mainHandler, tv, listener), 1000);
        }
        return adContainer;
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onInstalled(fileName, appName);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any view that uses this presenter as its click listener counts as a skip.
        if (listener != null) {
            listener.onAdSkipped();
        }
    }

    @Override
    public void onError(int type, int code, String message) {
        if (listener != null) {
            listener.onError(type, code, message);
        }
    }

    @Override
    public void onAdShow(NativeExpressAd ad) {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd ad, View view) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed(NativeExpressAd ad) {
    }

    /**
     * The presenter itself is passed as the rendered ad; getContentView then supplies its view.
     */
    @Override
    public void onRenderSuccess(NativeExpressAd ad) {
        if (listener != null) {
            listener.onAdRendered(this);
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd ad) {
        if (listener != null) {
            listener.onError(adSlot.platform, -1005004004, "render fail");
        }
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the SDK ad is released if one was loaded.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public void loadAd() {
        // onLoadStart runs before the loader is chosen, so it runs even when the render type or
        // platform is unsupported.
        onLoadStart();
        AdSlotConfig slotConfig = adSlot;
        // Render type 2 uses NativeExpressAdLoader3 whatever the platform. Type 1 needs platform 3
        // or 2, and only platform 3 gets the download listener. Anything else is posted as error
        // -1005004001 or -1005004002.
        if (slotConfig.renderType == 2) {
            NativeExpressAdLoader3 loader3 = new NativeExpressAdLoader3(activity, adSlot, this, false);
            loader3.downloadListener = this;
            loader3.loadAd();
        } else if (slotConfig.renderType == 1) {
            if (slotConfig.platform == 3) {
                NativeExpressAdLoader loader = new NativeExpressAdLoader(activity, slotConfig, this);
                loader.downloadListener = this;
                loader.loadAd();
            } else if (slotConfig.platform == 2) {
                NativeExpressAdLoader2 loader2 = new NativeExpressAdLoader2(activity, slotConfig, this);
                loader2.loadAd();
            } else {
                if (listener != null) {
                    AdUtils.postError(listener, slotConfig.platform, -1005004001, "not support sdk type");
                }
            }
        } else {
            if (listener != null) {
                AdUtils.postError(listener, slotConfig.platform, -1005004002, "not support render type");
            }
        }
    }


}
