/*
 * Shows a native ad as an image in a modal dialog. loadAd sets up the device-id cache and gives a
 * new AdDialogController a DialogListener that points back at this ad, then sends its report. show
 * later casts dialogAd to AdDialogController and builds the dialog from that controller's native
 * ad and activity. The four static getters all return the same listener field.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class NativeInterstitialAd extends AdAdapterCore {

    /**
     * show casts this to AdDialogController, so it must hold one by the time show runs.
     */
    public ClickListener dialogAd;

    public NativeInterstitialAd(Activity activity, AdSlotConfig slotConfig, CommonRewardListener rewardListener) {
        super(activity, slotConfig, rewardListener);
    }

    @Override
    public void destroy() {

    }

    public void loadAd() {
        DialogListener listener = new DialogListener();
        DeviceIdCache.init(activity.getApplicationContext());
        // The controller is created and its report is sent at once; the listener gives it a
        // reference back to this ad.
        new AdDialogController(activity, adSlot, listener).controller.sendReport();
    }

    public void show(Activity activity) {
        AdDialogController controller = (AdDialogController) this.dialogAd;
        Context context = controller.getActivity();
        // Nothing is shown when the controller has no activity.
        if (context != null) {
            controller.dialog = new Dialog(context);
            controller.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            RatioFrameLayout container = new RatioFrameLayout(context);
            // The ad's own size is used only when both sides are non-zero; e.g. 640 by 320 is
            // passed as is, while 640 by 0 falls back to 5:4.
            if (controller.nativeAd.getWidth() != 0 && controller.nativeAd.getHeight() != 0) {
                container.setRatio(controller.nativeAd.getWidth(), controller.nativeAd.getHeight());
            } else {
                // Fall back to a 5:4 ratio when the ad reports no size
                container.setRatio(5.0F, 4.0F);
            }
            // The layout and view ids are looked up by name at runtime, so the host app must
            // package resources with these exact names.
            View view = LayoutInflater.from(context)
                    .inflate(context.getResources()
                    .getIdentifier("adx_interstitial_ad_dialog_layout", "layout", context.getPackageName()), null);
            ImageView imageView = (ImageView) view.findViewById(context.getResources()
                    .getIdentifier("iv_image", "id", context.getPackageName()));
            imageView.setVisibility(View.VISIBLE);
            BitmapLoader imageLoader = BitmapLoader.create();
            imageLoader.url = controller.nativeAd.getImageUrl();
            imageLoader.load(imageView);
            List<View> clickViews = new ArrayList<>();
            // The whole inflated view is the click area, bound on the container through the native
            // ad wrapper.
            clickViews.add(view);
            ((NativeAdLoader2.NativeAdWrapper) controller.nativeAd).bindClickViews(container, clickViews);
            container.addView(view);
            // The close button's clicks go to the controller, which serves as the click listener.
            view.findViewById(context.getResources().getIdentifier("ic_close", "id", context.getPackageName()))
                    .setOnClickListener(controller);
            controller.dialog.setContentView(container);
            // The window takes the full width, and its height wraps the ratio container.
            if (controller.dialog.getWindow() != null) {
                controller.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Neither the back key nor a touch outside dismisses the dialog, so it closes only
            // through the close button.
            controller.dialog.setCancelable(false);
            controller.dialog.setCanceledOnTouchOutside(false);
            controller.dialog.show();
        }
    }

    /**
     * Each accessor returns the same listener field; they differ only by name.
     */
    public static CommonListener getCloseListener(NativeInterstitialAd ad) {
        return ad.listener;
    }

    public static CommonListener getExposeListener(NativeInterstitialAd ad) {
        return ad.listener;
    }

    public static CommonListener getLoadListener(NativeInterstitialAd ad) {
        return ad.listener;
    }

    public static CommonListener getDialogListener(NativeInterstitialAd ad) {
        return ad.listener;
    }

    /**
     * Holds a reference to the enclosing ad, taken when the listener is created.
     */
    public class DialogListener implements AdPlacement {
        public NativeInterstitialAd interstitialAd = NativeInterstitialAd.this;
    }
}
