/*
 * Loads one TT interaction express ad and shows it as an interstitial for InterstitialAdManager.
 * loadAd initializes TT and requests a single ad sized from the slot. The first ad returned gets
 * its interaction and download listeners and is rendered, and only onRenderSuccess calls the
 * task's onLoaded. Show, click and dismiss go to reportShow, reportClick and reportClose. Load,
 * empty-result and render failures go to onError with platform 3.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * TT interstitial of the express render type (platform 3, render type other than 0): rendered
 * before it counts as loaded.
 */
public class InterstitialTypeThreeAltLoader extends AdAdapterCore {

    public TTNativeExpressAd expressAd;

    public InterstitialTypeThreeAltLoader(Activity activity, AdSlotConfig slotConfig, CommonRewardListener rewardListener) {
        super(activity, slotConfig, rewardListener);
    }

    public void show(Activity activity) {
        // expressAd is set and rendered before onLoaded is called, so show belongs after that
        // signal.
        expressAd.showInteractionExpressAd(activity);
    }

    public void loadAd() {
        AdSdkInitializer.initTouTiaoSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The ad count is fixed at 1 whatever the slot says. The express size is taken from the
        // slot with no screen-based fallback.
        AdSlot slot = new AdSlot.Builder().setCodeId(adSlot.codeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(adSlot.expressWidth, adSlot.expressHeight).setImageAcceptedSize(adSlot.imageWidth, adSlot.imageHeight).build();
        adNative.loadInteractionExpressAd(slot, new ExpressLoadListener());
    }

    @Override
    public void destroy() {
        // expressAd is null when no ad has arrived, so destroy before a load does nothing.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    public class InteractionListener implements TTNativeExpressAd.AdInteractionListener {

        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClick();
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportShow();
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            if (listener != null) {
                // The TT code is kept, and the message is prefixed so that it reads "render fail "
                // followed by the TT text.
                listener.onError(3, code, "render fail " + msg);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).onLoaded(InterstitialTypeThreeAltLoader.this);
            }
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClose();
            }
        }
    }

    public class ExpressLoadListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads != null && !ads.isEmpty()) {
                expressAd = ads.get(0);
                // The listeners are set before render(), so its success or failure is reported.
                expressAd.setExpressInteractionListener(new InteractionListener());
                expressAd.setDownloadListener(new DownloadListener());
                expressAd.render();
            } else if (listener != null) {
                // A null or empty result gets a fixed code that differs from the draw loader's.
                listener.onError(3, -1001001001, "ads is empty");
            }
        }
    }
}
