package com.dralarix.plugin;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click views of an ADX ad: touches pass through, a click goes to the ad's onAdClicked.
 */
public abstract class TouchTracker implements View.OnTouchListener, View.OnClickListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        onAdClicked(view);
    }

    public abstract void onAdClicked(View view);
}
