/*
 * Loads a Kuaishou splash ad and reports it through the splash listener, tagging every error with
 * ad type 10. loadSplashAd initialises the SDK and requests the ad; SplashLoadListener then tries
 * to get the ad's View by reflection. If no view comes back, the SDK draws into the container
 * instead through AdUtils.showSplashView. Success ends in onAdRendered, failure in error 10100001.
 * SplashInteractionListener forwards click, show, skip and show-error events. The static getters
 * all return the same listener field.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.reflect.Method;

public class SplashAdLoader extends AdViewHost {

    public SplashAdLoader(Activity activity, AdSlotConfig adSlot, AdCallback adCallback, SplashAdCallback listener) {
        super(activity, adSlot, adCallback, listener);
    }

    /**
     * A failure in this method is posted to the listener as error 10100001, so that the group
     * loader calling it has started all its slots first.
     */
    public void loadSplashAd() {
        try {
            // The SDK is initialised on every load, just before the request that needs it.
            AdSdkInitializer.initKuaishouSdk(activity.getApplicationContext(), adSlot.appId, adSlot.appName);
            long posId = 0;
            try {
                // A codeId that is not a number leaves posId at 0, and the request still goes out
                // with 0.
                posId = Long.parseLong(adSlot.codeId);
            } catch (Exception e) {
            }
            KsScene scene = new KsScene.Builder(posId).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener());
        } catch (Exception e) {
            if (getListenerForLoad(this) != null) {
                AdUtils.postError(getListenerForLoad(this), 10, 10100001, e.getMessage());
            }
        }
    }

    public class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {

        @Override
        public void onError(int code, String msg) {
            // Load errors use type 10, the same value getAdType returns.
            if (getListenerForLoad(SplashAdLoader.this) != null) {
                getListenerForLoad(SplashAdLoader.this).onError(10, code, msg);
            }
        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
            boolean success = false;
            try {
                ViewGroup containerView = getContainerView(SplashAdLoader.this);
                Object sdkView = null;
                try {
                    // getView(Context, listener) is looked up by reflection. If the lookup or the
                    // call fails, sdkView stays null and the container path below is used.
                    Method method = KsSplashScreenAd.class.getDeclaredMethod("getView", Context.class, KsSplashScreenAd.SplashScreenAdInteractionListener.class);
                    if (method != null) {
                        method.setAccessible(true);
                        sdkView = method.invoke(ksSplashScreenAd, activity, new SplashInteractionListener());
                    }
                } catch (Exception e) {
                }
                View view = null;
                if (sdkView != null && sdkView instanceof View) {
                    try {
                        view = (View) sdkView;
                    } catch (Exception e) {
                    }
                }
                // setAdView also receives null when the SDK returned no view.
                setAdView(view);
                if (view != null) {
                    success = true;
                } else {
                    // No view from the SDK: let it render into the container by id instead
                    int containerId = View.generateViewId();
                    // The container gets a newly generated id so that showSplashView can find it
                    // by id.
                    containerView.setId(containerId);
                    success = AdUtils.showSplashView(activity, containerId, ksSplashScreenAd, new SplashInteractionListener());
                }
                // With no listener, the outcome of rendering is not reported anywhere.
                if (SplashAdLoader.this.listener != null) {
                    if (success) {
                        SplashAdLoader.this.listener.onAdRendered(SplashAdLoader.this);
                    } else {
                        SplashAdLoader.this.listener.onError(10, 10100001, "fail");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getAdType() {
        return 10;
    }

    public class SplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
        @Override
        public void onAdClicked() {
            // getListenerForClick returns the same listener field, so the check and the call use
            // the same object; the same holds for show and skip.
            if (getListenerForClick(SplashAdLoader.this) != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdShowError(int code, String extra) {
            if (getListenerForError(SplashAdLoader.this) != null) {
                getListenerForError(SplashAdLoader.this).onError(10, code, extra);
            }
        }

        @Override
        public void onAdShowStart() {
            if (getListenerForShow(SplashAdLoader.this) != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onSkippedAd() {
            if (getListenerForSkip(SplashAdLoader.this) != null) {
                listener.onAdSkipped();
            }
        }

        @Override
        public void onAdShowEnd() {
        }
    }

    public static SplashAdCallback getListenerForLoad(SplashAdLoader loader) {
        return loader.listener;
    }

    public static SplashAdCallback getListenerForClick(SplashAdLoader loader) {
        return loader.listener;
    }

    public static SplashAdCallback getListenerForError(SplashAdLoader loader) {
        return loader.listener;
    }

    public static SplashAdCallback getListenerForShow(SplashAdLoader loader) {
        return loader.listener;
    }

    public static SplashAdCallback getListenerForSkip(SplashAdLoader loader) {
        return loader.listener;
    }

    public static ViewGroup getContainerView(SplashAdLoader loader) {
        return loader.getContainer();
    }
}
