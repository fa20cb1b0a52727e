// Stand-in for the TT ad SDK (not the real SDK): vertical (draw) video feed ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
    void setDrawVideoListener(DrawVideoListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    interface DrawVideoListener {
        void onClick();

        void onClickRetry();
    }
}
