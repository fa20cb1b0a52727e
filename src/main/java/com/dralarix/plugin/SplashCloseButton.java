/*
 * Adds a close icon next to the Kuaishou sound switch inside the ad container and keeps its
 * generated id. The icon starts invisible. getShowDuration and getHideDuration give the base
 * controller 2000 and 13000 ms, and onHide closes the controller. attach builds the button from
 * the weakly held container, and getCloseButton finds it again by the stored id.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class SplashCloseButton extends TimedAdControllerImpl {
    /**
     * -1 means no button has been created yet.
     */
    public int closeButtonId = -1;

    @Override
    public View createCloseButton(ViewGroup container) {
        ImageView view = null;
        try {
            Context context = container.getContext();
            int soundResId = AdUtils.getViewId(context, "ksad_video_sound_switch");
            int closeResId = context.getResources().getIdentifier(
                    "ksad_page_close", "drawable", context.getPackageName());
            // getViewId's -1 or getIdentifier's 0 means the resource is not found, and no button
            // is added.
            if (soundResId == -1 || closeResId == 0) {
            } else {
                View soundView = container.findViewById(soundResId);
                // The sound switch's parent must be a RelativeLayout; any other parent throws, and
                // the catch turns that into a null button.
                RelativeLayout parent = (RelativeLayout) soundView.getParent();
                // 28 dp in pixels; for example, at density 3.0 that is 84 px. The margins are
                // derived the same way.
                int size = (int) (28 * context.getResources().getDisplayMetrics().density);
                view = new ImageView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = (int) (1 * context.getResources().getDisplayMetrics().density);
                params.leftMargin = (int) (80 * context.getResources().getDisplayMetrics().density);
                view.setImageResource(closeResId);
                parent.addView(view, params);
                // The stored id is what getCloseButton looks up later.
                view.setId(closeButtonId = View.generateViewId());
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

    @Override
    public void attach(Activity activity) {
        try {
            WeakReference<FrameLayout> container = this.containerRef;
            // A null or collected container makes getContext throw inside createCloseButton, which
            // then returns null.
            createCloseButton(container != null ? container.get() : null);
        } catch (Exception e) {
        }
    }

    @Override
    public int getShowDuration() {
        return 2000;
    }

    @Override
    public int getHideDuration() {
        return 13000;
    }

    @Override
    public View getCloseButton() {
        try {
            if (closeButtonId != -1) {
                WeakReference<FrameLayout> container = this.containerRef;
                FrameLayout frameLayout = container != null ? container.get() : null;
                // A collected container gives a null frameLayout; the exception is caught and null
                // is returned.
                return frameLayout.findViewById(closeButtonId);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onHide() {
        close();
    }
}
