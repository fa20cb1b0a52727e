package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DefaultSplashStyle extends BaseSplashView {
    @Override
    public int getMinDelay() {
        return 2000;
    }

    @Override
    public void onPrepare(Activity activity) {
    }

    @Override
    public void onTimeout() {
        show();
    }

    @Override
    public float[] getImageRatio() {
        return new float[]{0.75f, 0.93f};
    }

    @Override
    public int getTimeout() {
        return 13000;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        return null;
    }
}
