// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.nativ;

import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public interface NativeAdListener extends CommonListener {
    void onNativeAdLoad(List<NativeAd> ads);

    void onAdShow(NativeAd ad);

    void onAdClicked(NativeAd ad, View view);
}
