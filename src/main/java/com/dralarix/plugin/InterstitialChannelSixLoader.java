/*
 * Loads a native ad through NativeExpressAdLoader3, renders it, and shows it in a dialog inflated
 * from the adx_interstitial_ad_dialog_layout resource. This class is itself the NativeAdCallback.
 * The first loaded ad is rendered, and only a successful render tells the
 * InterstitialAdManager.AdTask listener that the interstitial is ready. show() builds a dialog
 * that cannot be cancelled. The close view and the ad's own close event both dismiss it and report
 * the close. destroy() dismisses the dialog and releases the ad.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.List;

/**
 * Kinds 6 and 3 of an interstitial waterfall: a native ad of the slot's platform rendered into the
 * template by NativeExpressAdLoader3, shown in the interstitial dialog layout.
 */
public class InterstitialChannelSixLoader extends AdAdapterCore implements NativeAdCallback, View.OnClickListener {

    public NativeExpressAd expressAd;
    public Dialog dialog;

    public InterstitialChannelSixLoader(Activity activity, AdSlotConfig slotConfig, CommonRewardListener rewardListener) {
        super(activity, slotConfig, rewardListener);
    }

    public void loadAd() {
        NativeExpressAdLoader3 loader = new NativeExpressAdLoader3(activity, adSlot, this);
        // The download listener is handed over before loadAd, so it applies to the ads that this
        // loader produces.
        loader.downloadListener = downloadListener;
        loader.loadAd();
    }

    public void show(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources()
                .getIdentifier("adx_interstitial_ad_dialog_layout", "layout", activity.getPackageName()), null);
        // Views are found by resource name at run time. The image view is hidden, and the ad view
        // is put first in the root at index 0.
        view.findViewById(activity.getResources().getIdentifier("iv_image", "id", activity.getPackageName())).setVisibility(View.GONE);
        view.findViewById(activity.getResources().getIdentifier("ic_close", "id", activity.getPackageName())).setOnClickListener(this);
        // This line relies on expressAd being set. onNativeExpressAdLoad sets it, and the ready
        // signal from onRenderSuccess comes after that.
        view.addView(expressAd.getNativeExpressView(), 0);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back and outside touches do not close the dialog, so the close view or the ad's close
        // event is the way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> ads) {
        // Only the first ad is used and the rest are ignored; rendering starts at once.
        expressAd = ads.get(0);
        expressAd.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressAd ad) {
        if (listener != null) {
            ((InterstitialAdManager.AdTask) listener).onLoaded(this);
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd ad) {
        if (listener != null) {
            // A render failure becomes an error tagged with the slot's platform and a fixed code.
            listener.onError(adSlot.platform, -2002003, "render fail");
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
            ((InterstitialAdManager.AdTask) listener).reportShow();
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd ad, View view) {
        if (listener != null) {
            ((InterstitialAdManager.AdTask) listener).reportClick();
        }
    }

    @Override
    public void onAdClosed(NativeExpressAd ad) {
        // The ad's own close takes the same path as a tap on the close view. onClick does not read
        // its view argument, so null is passed.
        onClick(null);
    }

    // The close view.
    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // reportClose runs on every onClick, even when no dialog was created.
        if (listener != null) {
            ((InterstitialAdManager.AdTask) listener).reportClose();
        }
    }
}
