// Stand-in for the GDT ad SDK (not the real SDK): interstitial; show opens GdtAdActivity, closes after 5 s or on its close view.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.GdtAdActivity;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    public String posId;
    public UnifiedInterstitialADListener listener;
    public boolean closed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Answers on the main looper without any network request, unlike the GDT SDK, which
        // fetches the ad from its server.
        handler.post(() -> {
            AdError error = AdError.check(posId, 1);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADReceive();
        });
    }

    public void show(Activity activity) {
        closed = false;
        GdtAdActivity.show(activity, () -> listener.onADClicked(), this::close);
        handler.post(() -> listener.onADExposure());
        handler.postDelayed(this::close, 5000);
    }

    private void close() {
        handler.removeCallbacksAndMessages(null);
        if (!closed) {
            closed = true;
            GdtAdActivity.dismiss();
            listener.onADClosed();
        }
    }

    public void destroy() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
