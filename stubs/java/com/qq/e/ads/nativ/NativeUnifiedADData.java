// Stand-in for the GDT ad SDK (not the real SDK): one native (self-render) ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    void setNativeAdEventListener(NativeADEventListener listener);

    int getAdPatternType();

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void resume();

    void destroy();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getPictureWidth();

    int getPictureHeight();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);
}
