// Stand-in for the KS ad SDK (not the real SDK): a draw video ad; its view plays (show, start, end after 5 s) once attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public long posId;
    public int index;
    public AdInteractionListener listener;

    KsDrawAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public View getDrawView(Context ctx) {
        View view = KsAdSDK.view(ctx, "KS ad " + posId + " #" + index, 0xFF1976D2);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener == null) return;
                listener.onAdShow();
                listener.onVideoPlayStart();
                KsAdSDK.post(() -> {
                    if (listener != null) listener.onVideoPlayEnd();
                }, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
