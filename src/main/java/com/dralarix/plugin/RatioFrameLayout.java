/*
 * A frame layout that derives one side from the other using the ratio given to setRatio. It also
 * forces a MATCH_PARENT width on layout params set through setLayoutParams.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.view.ViewGroup;

public class RatioFrameLayout extends AdContainerView {
    public float ratioWidth, ratioHeight;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public void setRatio(float w, float h) {
        ratioWidth = w;
        ratioHeight = h;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An exact width fixes the height; otherwise an exact height fixes the width. For example,
        // width 300 with ratio 16:9 gives round(168.75) = 169. With neither side exact, both specs
        // pass through unchanged. Before setRatio both ratios are 0, so 0/0 is NaN and Math.round
        // makes the derived side 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            height = Math.round(ratioHeight / ratioWidth * width);
            heightMode = MeasureSpec.EXACTLY;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            width = Math.round(ratioWidth / ratioHeight * height);
            widthMode = MeasureSpec.EXACTLY;
        }

        width = MeasureSpec.makeMeasureSpec(width, widthMode);
        height = MeasureSpec.makeMeasureSpec(height, heightMode);

        super.onMeasure(width, height);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Changes the caller's params object itself, so a null params throws.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        super.setLayoutParams(params);
    }
}
