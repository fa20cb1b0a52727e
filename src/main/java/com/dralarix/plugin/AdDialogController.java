/*
 * Bridges a native ad loader's callbacks to an interstitial shown in a dialog. The constructor
 * starts a NativeAdLoader2 with this object as its callback. On load it keeps the first ad,
 * registers itself on the interstitial and reports the load to the interstitial's task. Exposure,
 * click, error and the dialog's close button are then forwarded the same way, but only while the
 * placement listener is set and the activity is still reachable. That listener is cast to
 * NativeInterstitialAd.DialogListener to reach the interstitial.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 插屏native 对话框
 */
public class AdDialogController implements ClickListener,View.OnClickListener {
    public NativeAdLoader2 controller;
    public NativeAd2 nativeAd;
    /**
     * Held weakly so this controller does not keep the activity alive; once it is collected,
     * getActivity() returns null and every callback drops its event.
     */
    public WeakReference<Activity> activityRef;
    public AdPlacement listener;
    /**
     * Must be assigned by the code that builds the dialog before the close button can fire
     * onClick, which dismisses it without a check.
     */
    public Dialog dialog;
    public final Activity getActivity() {
        return activityRef.get();
    }
    public AdDialogController(final Activity activity, AdSlotConfig adSlot, AdPlacement listener) {
        this.activityRef = new WeakReference<>(activity);
        this.controller = new NativeAdLoader2(activity, adSlot, this);
        this.listener = listener;
    }

    @Override
    public void onAdClicked(NativeAd2 ad, View view) {
        if(this.listener != null && getActivity()!=null){
            NativeInterstitialAd interstitialAd = ((NativeInterstitialAd.DialogListener) this.listener).interstitialAd;
            if(NativeInterstitialAd.getCloseListener(interstitialAd) != null){
                ((InterstitialAdManager.AdTask) interstitialAd.listener).reportClick();
            }
        }
    }

    @Override
    public void onAdExposed(NativeAd2 ad) {
        if(this.listener != null && getActivity()!=null){
            NativeInterstitialAd interstitialAd = ((NativeInterstitialAd.DialogListener) this.listener).interstitialAd;
            if(NativeInterstitialAd.getExposeListener(interstitialAd) != null){
                ((InterstitialAdManager.AdTask) interstitialAd.listener).reportShow();
            }
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAd2> ads) {
        // Only the first loaded ad is kept, so the list must hold at least one ad.
        nativeAd = ads.get(0);
        if(listener != null && getActivity() != null){
            NativeInterstitialAd interstitialAd = ((NativeInterstitialAd.DialogListener) listener).interstitialAd;
            // Links the interstitial back to this controller before the load is reported, so code
            // reacting to onLoaded can already reach it.
            interstitialAd.dialogAd = this;
            CommonListener adListener = interstitialAd.listener;
            if(adListener != null){
                ((InterstitialAdManager.AdTask) adListener).onLoaded(interstitialAd);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        if(this.listener != null && getActivity()!=null){
            NativeInterstitialAd interstitialAd = ((NativeInterstitialAd.DialogListener) this.listener).interstitialAd;
            // The error is reported with type 1 ahead of the platform's code and message.
            if(NativeInterstitialAd.getLoadListener(interstitialAd) != null){
                ((CommonRewardListener) interstitialAd.listener).onError(1, code, msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the checks, so the dialog closes even when the activity is gone and no
        // close event is reported.
        dialog.dismiss();
        if(this.listener != null && getActivity()!=null){
            NativeInterstitialAd interstitialAd = ((NativeInterstitialAd.DialogListener) this.listener).interstitialAd;
            if(NativeInterstitialAd.getDialogListener(interstitialAd) != null){
                ((InterstitialAdManager.AdTask) interstitialAd.listener).reportClose();
            }
        }
    }
}
