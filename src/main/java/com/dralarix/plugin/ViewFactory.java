/*
 * Builds the splash overlay views in code, sized from the screen density, and returns them in a
 * fixed order for the caller to wire up.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds the splash overlay: {overlay, skip button, countdown text}. The overlay sits at the
 * top right of the root RelativeLayout and holds the other two.
 */
public class ViewFactory {

    public static View[] createViews(Activity activity, AdSlotConfig adSlot) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout overlay = new LinearLayout(activity);
        // ARGB with alpha 0x80 gives half-transparent black behind the white texts.
        overlay.setBackgroundColor(0x80000000);
        // 8dp in pixels: at density 2 this is 16px on the sides and 8px at the top and bottom.
        int padding = (int) (8 * density);
        overlay.setPadding(padding, padding / 2, padding, padding / 2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 16dp from the top and right edges, which is 32px at density 2.
        params.topMargin = params.rightMargin = (int) (16 * density);
        overlay.setLayoutParams(params);
        TextView countdown = new TextView(activity);
        countdown.setTextColor(Color.WHITE);
        TextView skip = new TextView(activity);
        skip.setTextColor(Color.WHITE);
        skip.setText("skip");
        // Left padding only, which keeps the skip text apart from the countdown placed before it.
        skip.setPadding(padding, 0, 0, 0);
        overlay.addView(countdown);
        overlay.addView(skip);
        // Callers read by index, so this order (overlay, skip, countdown) must not change.
        return new View[]{overlay, skip, countdown};
    }
}
