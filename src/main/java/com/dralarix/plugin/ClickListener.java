package com.dralarix.plugin;

import android.view.View;

import java.util.List;

/**
 * Events of the ADX native loader (NativeAdLoader2).
 */
public interface ClickListener {
    void onNativeAdLoad(List<NativeAd2> ads);

    void onError(int code, String message);

    void onAdClicked(NativeAd2 ad, View view);

    void onAdExposed(NativeAd2 ad);
}
