/*
 * Base ad view that keeps its ad view weakly. On show, it has AdViewHelper prepare the activity
 * and bind that view to the slot, but only when the parent reports itself active; exceptions from
 * that step are swallowed.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 持有广告视图弱引用的广告展示基类
 */
public abstract  class AdViewHost extends TimeoutAdView {
    public WeakReference<View> adViewRef;

    public AdViewHost(Activity activity, AdSlotConfig adSlot, AdCallback advCallback, SplashAdCallback splashAdCallback) {
        super(activity, adSlot, advCallback, splashAdCallback);
    }

    public void setAdView(View adView) {
        // A null view is ignored, so the previously stored view stays in place.
        if (adView != null) {
            adViewRef = new WeakReference<View>(adView);
        }
    }

    @Override
    public void show() {
        super.show();
        try {
            if (super.active) {
                AdViewHelper.prepare(super.activity);
                AdViewHelper.bind(super.activity, getContentView(), super.adSlot);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getContentView() {
        return adViewRef == null ? null : adViewRef.get();
    }
}
