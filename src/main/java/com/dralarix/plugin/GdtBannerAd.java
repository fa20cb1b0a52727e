/*
 * Adapts the GDT unified banner to the shared adapter base. The constructor initializes the GDT
 * SDK with the slot's app id and builds the banner view bound to an inner listener. loadAd starts
 * a request, getAdView hands out the same view, and the listener turns SDK callbacks into calls on
 * the base's listener.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAd extends AdAdapterBase {

    /**
     * Created in the constructor, so it is never null for destroy, loadAd or getAdView.
     */
    public UnifiedBannerView bannerView;

    public GdtBannerAd(Activity activity, AdSlotConfig adSlotConfig, FusionAdListener fusionAdListener, VideoAdListener videoAdListener) {
        super(activity, adSlotConfig, fusionAdListener, videoAdListener);
        // The SDK gets the slot's app id before the banner view is constructed.
        AdSdkInitializer.initGdtSdk(activity, adSlotConfig.appId);
        bannerView = new UnifiedBannerView(activity, adSlotConfig.codeId, new BannerListener());
    }

    @Override
    public void destroy() {
        bannerView.destroy();
    }

    public void loadAd() {
        bannerView.loadAD();
    }

    @Override
    public View getAdView() {
        return bannerView;
    }

    public class BannerListener implements UnifiedBannerADListener {

        @Override
        public void onNoAD(AdError error) {
            if (listener != null) {
                // The error is posted to the main handler, so onError runs there; exceptions
                // thrown by the listener are swallowed.
                AdUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Errors carry type 2 together with the SDK's code and message.
                            listener.onError(2, error.getErrorCode(), error.getErrorMsg());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        @Override
        public void onADClicked() {
            // Click, close and exposure events cast the listener to AdEventOwner.EventListener; a
            // listener of another type throws ClassCastException.
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdClicked(bannerView);
            }
        }

        @Override
        public void onADClosed() {
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdClosed();
            }
        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                ((AdEventOwner.EventListener) listener).onAdExposed();
            }
        }

        @Override
        public void onADReceive() {
            // Receipt of the ad counts as loaded, with no separate render step.
            notifyLoaded();
        }

        /**
         * Leaving the app and overlay open or close events are ignored.
         */
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {
        }
    }
}
