// Stand-in for the GDT ad SDK (not the real SDK): splash ad; fetchAndShowIn shows it for 5 s.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

public class SplashAD {
    public Context context;
    public View skipView;
    public String posId;
    public SplashADListener listener;
    // raw ad data, walked by the plug-in's rule config: adData -> json
    public AdData adData;
    public long millisLeft = 5000;
    public boolean dismissed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static class AdData {
        public String json;
    }

    /**
     * fetchDelay is ignored in this stub; the real SDK uses it as the time limit for fetching the
     * ad.
     */
    public SplashAD(Context context, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            // Only an empty posId fails here; otherwise an ad is always shown, whereas the real
            // SDK can find no ad to show.
            AdError error = AdError.check(posId, 1);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            adData = new AdData();
            try {
                adData.json = new JSONObject().put("title", "gdt ad " + posId + " #1").put("desc", "gdt ad " + posId + " desc #1")
                        .put("img", "stub://gdt/" + posId + "/img1.png").put("icon", "stub://gdt/" + posId + "/icon.png").toString();
            } catch (Exception e) {
            }
            TextView view = new TextView(container.getContext());
            view.setText("gdt ad " + posId + " #1");
            view.setBackgroundColor(Color.parseColor("#43A047"));
            view.setOnClickListener(v -> listener.onADClicked());
            if (skipView != null) {
                skipView.setOnClickListener(v -> dismiss());
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000);
            listener.onADPresent();
            listener.onADExposure();
            tick();
        });
    }

    private void tick() {
        if (millisLeft <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(millisLeft);
        millisLeft -= 1000;
        handler.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
