// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.nativ;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface NativeAd {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getImageUrls();

    String getHtmlSnippet();

    int getCreativeType();

    int getWidth();

    int getHeight();

    View getVideoView();

    void registerViewForInteraction(ViewGroup container, View clickableView);

    void setNativeVideoListener(NativeVideoListener listener);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void destroy();

    interface NativeVideoListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoComplete();

        void onVideoError(int type, int code, String message);

        void onVideoStop();

        void onVideoClicked();
    }
}
