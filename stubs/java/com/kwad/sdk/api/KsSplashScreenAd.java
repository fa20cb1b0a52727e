// Stand-in for the KS ad SDK (not the real SDK): a splash ad; its view shows once attached, ends after 5 s; child tagged "skip" skips.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onSkippedAd();

        void onAdShowEnd();
    }

    public long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public View getView(Context ctx, SplashScreenAdInteractionListener l) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable end = l::onAdShowEnd;
        FrameLayout view = KsAdSDK.view(ctx, "KS ad " + posId + " #1", 0xFFFF9800);
        TextView skip = new TextView(ctx);
        skip.setText("skip");
        skip.setTag("skip");
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> l.onAdClicked());
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(end);
            l.onSkippedAd();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                l.onAdShowStart();
                handler.postDelayed(end, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
