// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.video;

import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public interface DrawVideoAdListener extends CommonListener {
    void onDrawVideoAdLoad(List<DrawVideoAd> ads);

    void onVideoLoad(DrawVideoAd ad);

    void onVideoAdStartPlay(DrawVideoAd ad);

    void onVideoAdPaused(DrawVideoAd ad);

    void onVideoAdContinuePlay(DrawVideoAd ad);

    void onVideoAdComplete(DrawVideoAd ad);

    void onVideoError(DrawVideoAd ad, int code, String message);

    void onAdClicked(DrawVideoAd ad, View view);

    void onAdShow(DrawVideoAd ad);

    void onRenderSuccess(DrawVideoAd ad);
}
