/*
 * Reports one exposure to a NativeAdEventListener the first time the view is shown while a
 * listener is set. checkExposed runs when the listener changes, when the view is attached, and
 * when it becomes visible. The exposed flag limits onAdExposed to once per listener.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.view.View;

/**
 * Zero-size child of an ad container: tells its listener once that the container is shown.
 */
public class LifecycleView extends View {
    public NativeAdEventListener listener;
    public boolean exposed;

    public LifecycleView(Context context) {
        super(context);
    }

    public void setViewLifeCycleListener(NativeAdEventListener listener) {
        // A different listener clears exposed, so the new listener gets its own exposure. Setting
        // the same listener again does not reset it.
        if (this.listener != listener) {
            this.listener = listener;
            this.exposed = false;
        }
        checkExposed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkExposed();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            checkExposed();
        }
    }

    public void checkExposed() {
        if (!exposed && listener != null && isShown()) {
            exposed = true;
            listener.onAdExposed();
        }
    }
}
