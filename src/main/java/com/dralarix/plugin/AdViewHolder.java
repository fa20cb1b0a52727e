/*
 * Builds the ad's main, sub and title views through ViewFactory, adds the main view to the host's
 * root group and keeps all three only by weak reference, so they live as long as the layout or a
 * caller holds them. A click on the sub view reports a skip to the listener. The ViewAnimator load
 * callback's onComplete clears the container's and main view's animations once per shown ad.
 * Subclasses steer binding through isAttachEnabled and isClickEnabled.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class AdViewHolder extends AdViewHost implements View.OnClickListener, ViewAnimator.LoadCallback {
    public WeakReference<View> mainViewRef;
    public WeakReference<View> subViewRef;
    public WeakReference<TextView> titleRef;
    /**
     * Set once both clears have been tried; it stays false while the ad is not shown, so a later
     * call can still clear.
     */
    public boolean animationCleared = false;

    public AdViewHolder(Activity act, AdSlotConfig slot, AdCallback callback, SplashAdCallback listener) {
        super(act, slot, callback, listener);
    }

    @Override
    public void onComplete() {
        this.clearAnimations();
    }

    public void clearAnimations() {
        try {
            // Each clear has its own catch, so a failure on the container still lets the main view
            // be cleared, and the flag is set even if both clears threw.
            if (!this.animationCleared && this.isShown) {
                try {
                    ViewGroup container = this.getContainer();
                    if (container != null) {
                        container.clearAnimation();
                    }
                } catch (Exception ignored) {
                }

                try {
                    View mainView = this.getMainView();
                    if (mainView != null) {
                        mainView.clearAnimation();
                    }
                } catch (Exception ignored) {
                }

                this.animationCleared = true;
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Any click on the sub view counts as a skip; which view was clicked is not checked.
        if (this.listener != null) {
            this.listener.onAdSkipped();
        }

    }

    /**
     * When a custom view exists and slot.viewConfig.e is not set, the custom view becomes the sub view and
     * nothing is built. When viewConfig.e is set, views are built anyway with visibleOnShow off. The built
     * array needs at least three entries. Any exception, including a null sub view with clicks
     * enabled, is swallowed and leaves binding partly done.
     */
    public void bindViews() {
        try {
            if (this.getCustomView() != null) {
                if (this.adSlot.viewConfig != null && this.adSlot.viewConfig.e != null) {
                    this.visibleOnShow = false;
                } else {
                    this.subViewRef = new WeakReference(this.getCustomView());
                    return;
                }
            }

            View[] buildViews = ViewFactory.createViews(this.activity, this.adSlot);
            if (buildViews != null) {
                // Index 0 is the main view, 1 the sub view and 2 the title; a shorter array or a
                // non-TextView at index 2 throws before any reference is stored.
                View mainView = buildViews[0];
                final View subView = buildViews[1];
                TextView titleView = (TextView)buildViews[2];
                this.titleRef = new WeakReference(titleView);
                this.subViewRef = new WeakReference(subView);
                this.mainViewRef = new WeakReference(mainView);
                if (mainView != null) {
                    // The host's viewRef points at the same main view, so host code works on the
                    // view built here.
                    this.viewRef = new WeakReference(mainView);
                    ViewGroup parent = this.getRootGroup();
                    // The root group must be a RelativeLayout; otherwise the cast throws and the
                    // outer catch skips the scale and click steps.
                    if (parent != null) {
                        ((RelativeLayout) parent).addView(mainView);
                    }
                }

                // Off by default; a subclass returning true gets the main view scaled through
                // scaleOut, with its errors ignored.
                if (this.isAttachEnabled()) {
                    try {
                        View v = this.getMainView();
                        if (v != null) {
                            this.scaleOut(v);
                        }
                    } catch (Exception ignored) {
                    }
                }

                if (this.isClickEnabled()) {
                    subView.setOnClickListener(this);
                }
            }
        } catch (Exception ignored) {
        }

    }

    public TextView getTitleView() {
        // Returns null when bindViews never set the reference or the view has been collected;
        // getSubView and getMainView work the same way.
        return this.titleRef != null && this.titleRef.get() != null ? this.titleRef.get() : null;
    }

    public View getSubView() {
        return this.subViewRef != null && this.subViewRef.get() != null ? this.subViewRef.get() : null;
    }

    public View getMainView() {
        return this.mainViewRef != null && this.mainViewRef.get() != null ? this.mainViewRef.get() : null;
    }

    public boolean isAttachEnabled() {
        return false;
    }

    public boolean isClickEnabled() {
        return true;
    }
}
