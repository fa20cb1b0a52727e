// Stand-in for the GDT ad SDK (not the real SDK): reward video; showAD plays 5 s in GdtAdActivity, then reward, complete, close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.GdtAdActivity;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public String posId;
    public RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            AdError error = AdError.check(posId, 1);
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        GdtAdActivity.show(activity, () -> listener.onADClick(), null);
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        // Reward, completion and close come on a fixed 5 s timer in this stub, with no real
        // playback behind them, unlike the real SDK.
        handler.postDelayed(() -> {
            listener.onReward();
            listener.onVideoComplete();
            GdtAdActivity.dismiss();
            listener.onADClose();
        }, 5000);
    }
}
