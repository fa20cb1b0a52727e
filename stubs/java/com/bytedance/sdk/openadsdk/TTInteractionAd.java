// Stand-in for the TT ad SDK (not the real SDK): interstitial ad shown in TTAdActivity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTInteractionAd {
    void showInteractionAd(Activity activity);

    void setAdInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismiss();
    }
}
