/*
 * Supplies fixed splash settings to TimedAdControllerImpl: a show duration of 2000, a hide
 * duration of 13000, image ratios 0.75 and 0.93, no close button, and closing when hidden.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DefaultSplashStyle extends TimedAdControllerImpl {
    @Override
    public int getShowDuration() {
        return 2000;
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public void onHide() {
        close();
    }

    @Override
    public float[] getImageRatio() {
        return new float[]{0.75f, 0.93f};
    }

    @Override
    public int getHideDuration() {
        return 13000;
    }

    @Override
    public View createCloseButton(ViewGroup viewGroup) {
        return null;
    }
}
