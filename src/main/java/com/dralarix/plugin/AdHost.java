package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.ads.splash.SplashAd;

import java.lang.ref.WeakReference;

/**
 * Base of the splash loaders: the ad the host shows. Its views come from the group loader's
 * ViewContainerHolder; the container is the frame that holder added last, kept per loader.
 */
public abstract class AdHost implements SplashAd {
    public Activity activity;
    public AdSlotConfig adSlot;
    public AdCallback adCallback;
    public SplashAdCallback listener;
    public WeakReference<ViewGroup> frameRef;
    /** Set when a loader starts through onLoadStart; AdViewHost binds the shown view only then. */
    public boolean active;
    public ResumeCallback resumeCallback;

    public interface ResumeCallback {
        void resume();
    }

    public AdHost(Activity activity, AdSlotConfig adSlot, AdCallback adCallback, SplashAdCallback listener) {
        this.activity = activity;
        this.adSlot = adSlot;
        this.adCallback = adCallback;
        this.listener = listener;
        if (adCallback instanceof ViewContainerHolder) {
            frameRef = new WeakReference<>(((ViewContainerHolder) adCallback).getFrameContainer());
        }
    }

    public abstract int getAdType();

    public String getName() {
        return getClass().getSimpleName();
    }

    public void onLoadStart() {
        active = true;
    }

    public ViewGroup getContainer() {
        return frameRef != null ? frameRef.get() : null;
    }

    public ViewGroup getRootGroup() {
        return adCallback instanceof ViewContainerHolder ? ((ViewContainerHolder) adCallback).getRootContainer() : null;
    }

    /** The host's skip view, shown with the ad. */
    public View getFloatView() {
        return getCustomView();
    }

    public View getCustomView() {
        return adCallback instanceof ViewContainerHolder ? ((ViewContainerHolder) adCallback).getContentView() : null;
    }
}
