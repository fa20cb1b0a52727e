// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.video;

import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public interface NativeExpressVideoAdListener extends CommonListener {
    void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> ads);

    void onVideoLoad(NativeExpressVideoAd ad);

    void onVideoAdStartPlay(NativeExpressVideoAd ad);

    void onVideoAdPaused(NativeExpressVideoAd ad);

    void onVideoAdContinuePlay(NativeExpressVideoAd ad);

    void onVideoAdComplete(NativeExpressVideoAd ad);

    void onVideoError(NativeExpressVideoAd ad, int code, String message);

    void onAdClicked(NativeExpressVideoAd ad, View view);

    void onAdShow(NativeExpressVideoAd ad);

    void onRenderSuccess(NativeExpressVideoAd ad);

    void onVideoProgress(NativeExpressVideoAd ad, long current, long total);
}
