// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.nativ;

import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public interface NativeExpressAdListener extends CommonListener {
    void onNativeExpressAdLoad(List<NativeExpressAd> ads);

    void onAdShow(NativeExpressAd ad);

    void onAdClicked(NativeExpressAd ad, View view);

    void onAdClosed(NativeExpressAd ad);

    void onRenderSuccess(NativeExpressAd ad);

    void onRenderFail(NativeExpressAd ad);
}
