/*
 * Requests draw-format video ads from the KsAdSDK library and exposes each result as a
 * NativeExpressVideoAd. loadAd initializes the SDK, builds a scene from the slot's position id and
 * a count clamped to 1..5, and DrawAdLoadListener wraps each non-null KsDrawAd in a DrawAdView
 * before handing the list on. DrawAdView passes the SDK's show, click and video events on to the
 * listener. The inherited listener is cast to FullScreenAdListener for errors and to
 * AdCallbacks.AdEventListener for events, so it has to implement both.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DrawAdLoader extends BaseNativeAdLoader {
    public DrawAdLoader(Activity activity, AdSlotConfig slotConfig, FullScreenAdListener listener) {
        super(activity, slotConfig, listener);
    }

    @Override
    public void loadAd() {
        Context appContext = activity.getApplicationContext();
        AdSdkInitializer.initKuaishouSdk(appContext, slotConfig.appId, slotConfig.appName);
        // A codeId that is not a number is ignored and the request goes ahead with position 0.
        long posId = 0;
        try {
            posId = Long.parseLong(slotConfig.codeId);
        } catch (Exception ignored) {
        }
        // Clamps the count to 1..5: adCount 0 becomes 1, 8 becomes 5 and 3 stays 3.
        int num = slotConfig.adCount;
        if (num < 1) {
            num = 1;
        }
        int maxNum = 5;
        if (num > maxNum) {
            num = maxNum;
        }
        KsScene scene = new KsScene.Builder(posId).adNum(num).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new DrawAdLoadListener());
    }

    public class DrawAdLoadListener implements KsLoadManager.DrawAdListener {

        @Override
        public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
            // A null or empty result is reported as an error with 10 as the network value and a
            // fixed code.
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    ((FullScreenAdListener) listener).onError(10,
                            -1007001001, "ads is empty");
                }
                return;
            }
            List<NativeExpressVideoAd> ads = new ArrayList<>();
            // Null entries are skipped, so the list passed on may be shorter than the SDK's and
            // may be empty.
            for (KsDrawAd ad : list) {
                if (ad != null) {
                    ads.add(new DrawAdView(ad));
                }
            }
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onAdsLoaded(ads);
            }
        }

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                ((FullScreenAdListener) listener).onError(10, code, message);
            }
        }
    }

    public class DrawAdView extends BaseAdItem implements KsDrawAd.AdInteractionListener {
        public KsDrawAd drawAd;
        public WeakReference<View> viewRef;

        /**
         * Registering itself as the interaction listener routes the SDK's click, show and video
         * callbacks into this object.
         */
        public DrawAdView(KsDrawAd ad) {
            drawAd = ad;
            drawAd.setAdInteractionListener(this);
        }

        @Override
        public View getNativeExpressView() {
            // Each call asks the SDK for the view and keeps only a weak reference to the latest
            // one, for later click reports.
            View view = drawAd.getDrawView(activity);
            viewRef = new WeakReference<>(view);
            return view;
        }

        @Override
        public void render() {
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onRenderSuccess2(DrawAdView.this);
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                // Passes the view last returned by getNativeExpressView, or null once that view
                // has been collected.
                View view = viewRef.get();
                ((AdCallbacks.AdEventListener) listener).onAdClicked2(DrawAdView.this, view);
            }
        }

        @Override
        public void onVideoPlayStart() {
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onVideoStart(DrawAdView.this);
            }
        }

        @Override
        public void onVideoPlayPause() {
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onVideoPause(DrawAdView.this);
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onVideoResume(DrawAdView.this);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onVideoComplete(DrawAdView.this);
            }
        }

        @Override
        public void onVideoPlayError() {
            // The SDK gives no error detail here, so a fixed network value and message are
            // reported.
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onVideoError2(DrawAdView.this,
                        10, "ks video error");
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                ((AdCallbacks.AdEventListener) listener).onAdShow2(DrawAdView.this);
            }
        }
    }
}
