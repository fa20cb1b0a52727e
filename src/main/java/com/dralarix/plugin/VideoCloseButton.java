/*
 * Supplies a video close button to TimedAdControllerImpl: a 28 dp square RelativeLayout with a
 * background and a centred icon, both found by drawable name at runtime. It is placed at the top
 * right with 20 dp top and 30 dp right margins. Show and hide durations are fixed at 3000 and
 * 24000. onRectChanged stores the new display bounds and queues refreshLayout on the main handler.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VideoCloseButton extends TimedAdControllerImpl {
    @Override
    public int getShowDuration() {
        return 3000;
    }

    @Override
    public int getHideDuration() {
        return 24000;
    }

    @Override
    public View createCloseButton(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout layout = new RelativeLayout(context);
        // Converts dp to pixels and truncates; at density 2.75, 28 dp gives 77 px.
        int dipSize = (int) (28 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dipSize, dipSize);
        layout.setLayoutParams(layoutParams);

        // getIdentifier returns 0 when no drawable has that name, which leaves the button without
        // a background or icon.
        int resId = context.getResources().getIdentifier("tt_mute_btn_bg", "drawable", context.getPackageName());
        int closeIcon = context.getResources().getIdentifier("tt_video_close_drawable", "drawable", context.getPackageName());

        layout.setBackgroundResource(resId);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams imgLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setImageResource(closeIcon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(imageView, imgLayoutParam);

        return layout;
    }

    @Override
    public void onRectChanged(Rect newRect) {
        int currentState = this.state;
        // A null rect, or any update while state is 2, is ignored.
        if (newRect != null && currentState != 2) {
            this.displayRect = newRect;
            // abs keeps the size non-negative if the edges are reversed; top 100 and bottom 400
            // give a height of 300.
            this.displayHeight = Math.abs(displayRect.bottom - displayRect.top);
            this.displayWidth = Math.abs(displayRect.left - displayRect.right);

            // The layout refresh runs later on the main handler, not inside this call.
            AdUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout(VideoCloseButton.this);
                }
            });
        }
    }

    @Override
    public void applyLayoutParams(Context context, ViewGroup.LayoutParams layoutParams) {
        // Only FrameLayout parameters are adjusted; other parameter types are left as they are.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.gravity = (Gravity.RIGHT | Gravity.TOP);
            int topMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
            // At density 2 the margins become 40 px at the top and 60 px at the right.
            int rightMargin = (int) (30 * context.getResources().getDisplayMetrics().density);
            params.topMargin = topMargin;
            params.rightMargin = rightMargin;
        }
    }

    /**
     * Static bridge the posted Runnable uses to call updateLayout on this button.
     */
    public static void refreshLayout(VideoCloseButton button) {
        button.updateLayout();
    }
}
