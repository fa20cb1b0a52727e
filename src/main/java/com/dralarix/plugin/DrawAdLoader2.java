/*
 * Requests draw video ads from the Kuaishou SDK for one slot and hands them to the listener.
 * loadAd initializes the SDK with the slot's app ID and name, turns the code ID into a number and
 * asks for one to five ads. DrawLoadListener wraps each returned ad in a DrawVideoItem and passes
 * the list on. Each item registers itself with its SDK ad and forwards play, show and click
 * events. The listener is cast to DrawVideoLoader.DrawVideoCallback for results and events and to
 * FullScreenAdListener for errors, which carry the value 10 ahead of the code and message.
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
import com.dralarix.fusionsdk.ads.video.DrawVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DrawAdLoader2 extends BaseNativeAdLoader {

    public DrawAdLoader2(Activity act, AdSlotConfig slot, FullScreenAdListener listener) {
        super(act, slot, listener);
    }

    public void loadAd() {
        Context appContext = this.activity.getApplicationContext();
        AdSdkInitializer.initKuaishouSdk(appContext, this.slotConfig.appId, this.slotConfig.appName);
        // A code ID that does not parse as a long leaves the ID at 0, and the request still goes
        // out with it.
        long id = 0L;

        try {
            id = Long.parseLong(this.slotConfig.codeId);
        } catch (Exception ignored) {
        }

        // Requested ad count, kept between 1 and 5
        int count = this.slotConfig.adCount;
        // For example an adCount of 0 becomes 1 and 8 becomes 5, while 3 passes both checks
        // unchanged.
        if (count < 1) {
            count = 1;
        }

        if (count > 5) {
            count = 5;
        }

        KsScene scene = (new KsScene.Builder(id)).adNum(count).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new DrawLoadListener());
    }

    public class DrawLoadListener implements KsLoadManager.DrawAdListener {

        public void onDrawAdLoad(@Nullable List<KsDrawAd> ksDrawAds) {
            // A null or empty result is reported as an error with a fixed code and message instead
            // of an empty list.
            if (ksDrawAds != null && !ksDrawAds.isEmpty()) {
                List<DrawVideoAd> list = new ArrayList();
                for (KsDrawAd drawAd : ksDrawAds) {
                    // Null entries are dropped, so the list passed on can be shorter than the
                    // SDK's, and empty if every entry was null.
                    if (drawAd != null) {
                        list.add(new DrawAdLoader2.DrawVideoItem(drawAd));
                    }
                }

                if (DrawAdLoader2.this.listener != null) {
                    ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onAdsLoaded(list);
                }
            } else if (DrawAdLoader2.this.listener != null) {
                ((FullScreenAdListener) DrawAdLoader2.this.listener).onError(10, -1007001001, "ads is empty");
            }

        }

        public void onError(int code, String msg) {
            if (DrawAdLoader2.this.listener != null) {
                ((FullScreenAdListener) DrawAdLoader2.this.listener).onError(10, code, msg);
            }

        }
    }

    public class DrawVideoItem extends DrawAdBase implements KsDrawAd.AdInteractionListener {
        public KsDrawAd drawAd;

        public WeakReference<View> viewRef;

        public DrawVideoItem(KsDrawAd drawAd) {
            this.drawAd = drawAd;
            // Registering here routes every play, show and click event of this SDK ad to the
            // methods below.
            this.drawAd.setAdInteractionListener(this);
        }

        public View getNativeExpressView() {
            // Each call asks the SDK for the view again and replaces viewRef with the latest one.
            View v = this.drawAd.getDrawView(DrawAdLoader2.this.activity);
            this.viewRef = new WeakReference(v);
            return v;
        }

        public void render() {
            // Nothing is drawn here; success is reported at once.
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onRenderSuccess2(this);
            }

        }

        public void onVideoPlayStart() {
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onVideoStart(this);
            }

        }

        public void onVideoPlayPause() {
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onVideoPause(this);
            }

        }

        public void onVideoPlayResume() {
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onVideoResume(this);
            }

        }

        public void onVideoPlayError() {
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onVideoError2(this, 10, "ks video error");
            }

        }

        public void onVideoPlayEnd() {
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onVideoComplete(this);
            }

        }

        public void onAdShow() {
            if (DrawAdLoader2.this.listener != null) {
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onAdShow2(this);
            }

        }

        public void onAdClicked() {
            if (DrawAdLoader2.this.listener != null) {
                // viewRef is set only by getNativeExpressView, so a click is expected after that
                // call; the view passed on is null if it has been collected.
                View view = this.viewRef.get();
                ((DrawVideoLoader.DrawVideoCallback) DrawAdLoader2.this.listener).onAdClicked2(this, view);
            }

        }
    }
}
