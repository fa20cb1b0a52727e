/*
 * Loads a GDT unified interstitial for InterstitialAdManager and shows it on request. loadAd
 * initializes GDT with the slot's app id, creates the ad with the slot's code id and an
 * InterstitialListener, and starts loading. onADReceive tells the task through onLoaded, and
 * onNoAD reports the GDT code and message with platform 2. Exposure, click and close become
 * reportShow, reportClick and reportClose.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT interstitial (platform 2, render type 2).
 */
public class InterstitialTypeTwoLoader extends AdAdapterCore {

    public UnifiedInterstitialAD interstitialAD;

    public InterstitialTypeTwoLoader(Activity activity, AdSlotConfig slotConfig, CommonRewardListener rewardListener) {
        super(activity, slotConfig, rewardListener);
    }

    public void show(Activity activity) {
        // interstitialAD exists only after loadAd, and showing belongs after onADReceive has
        // reported the load.
        interstitialAD.show(activity);
    }

    public void loadAd() {
        AdSdkInitializer.initGdtSdk(activity, adSlot.appId);
        // Each loadAd call makes a new ad object and replaces interstitialAD.
        interstitialAD = new UnifiedInterstitialAD(activity, adSlot.codeId, new InterstitialListener());
        interstitialAD.loadAD();
    }

    @Override
    public void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }

    public class InterstitialListener implements UnifiedInterstitialADListener {

        @Override
        public void onADReceive() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).onLoaded(InterstitialTypeTwoLoader.this);
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (listener != null) {
                listener.onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportShow();
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClick();
            }
        }

        @Override
        public void onADClosed() {
            if (listener != null) {
                ((InterstitialAdManager.AdTask) listener).reportClose();
            }
        }
    }
}
