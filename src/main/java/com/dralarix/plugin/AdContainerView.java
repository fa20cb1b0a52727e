package com.dralarix.plugin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of a template ad. A click inside the template reaches the click view the ad SDK bound.
 */
public class AdContainerView extends FrameLayout {

    public AdContainerView(Context context) {
        super(context);
    }

    public void performAdClick() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        performClick();
    }
}
