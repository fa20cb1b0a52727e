// Stand-in for the GDT ad SDK (not the real SDK): banner view; exposure on attach, click on it, close on its "×" child.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    public String posId;
    public UnifiedBannerADListener listener;
    public boolean exposed, destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Builds the banner locally on the main looper without any network request, unlike the GDT
        // SDK, which fetches the ad from its server.
        handler.post(() -> {
            AdError error = AdError.check(posId, 1);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            setBackgroundColor(Color.parseColor("#1E88E5"));
            TextView title = new TextView(getContext());
            title.setText("gdt ad " + posId + " #1");
            addView(title);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setTag("gdt_close");
            close.setOnClickListener(v -> listener.onADClosed());
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setOnClickListener(v -> listener.onADClicked());
            listener.onADReceive();
            GDTADManager.whenAttached(this, () -> {
                if (!exposed && !destroyed) {
                    exposed = true;
                    listener.onADExposure();
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
