/*
 * Listener contract for splash-style ads. On top of CommonListener it adds show, click, skip and
 * countdown tick, dismissal, and a render callback that hands over the ad that holds the view.
 */
package com.dralarix.plugin;

import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.splash.SplashAd;

public interface SplashAdCallback extends CommonListener {

    /**
     * 广告展示回调
     */
    void onAdShow();

    /**
     * 广告点击回调
     */
    void onAdClicked();


    /**
     * 跳过广告回调
     */
    void onAdSkipped();

    /**
     * 模版广告倒计时
     */
    void onADTick(long millisUntilFinished);

    void onAdDismissed();

    /**
     * NativeAdPresenter and SplashAdLoader each pass themselves here.
     */
    void onAdRendered(SplashAd bindAdView);
}
