/*
 * A timed controller's close button lives in an activity's view tree. attach measures the display,
 * sets the working bounds and adds the button hidden; onShow makes it visible and wires it to
 * finish the activity; onHide removes it. Subclasses supply the button through createCloseButton
 * and its placement through applyLayoutParams. With the default null button, every step leaves the
 * views unchanged. In reattach, the inherited state decides whether a lost button is rebuilt and
 * shown again.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The close button a controller puts on an ad activity: attached with the activity (again on
 * resume, as setContentView clears the content frame), shown after getShowDuration, a click
 * closes the activity, removed after getHideDuration.
 */
public abstract class TimedAdControllerImpl extends TimedAdController {
    /** The activity's content frame. */
    public WeakReference<FrameLayout> containerRef;
    /**
     * Weak, so the button can be collected along with its activity, and getCloseButton then
     * returns null.
     */
    public WeakReference<View> closeButtonRef;
    /** The screen, and the region the controller works in (updateBounds). */
    public Rect displayRect = new Rect();
    /**
     * Display size in pixels, read in attach; the default updateBounds copies it into displayRect
     * from the origin.
     */
    public int displayWidth;
    public int displayHeight;

    @Override
    public int getShowDuration() {
        return 2000;
    }

    @Override
    public int getHideDuration() {
        return 13000;
    }

    public View createCloseButton(ViewGroup container) {
        // Returning null means attach adds nothing and onShow finds no button.
        return null;
    }

    public View getCloseButton() {
        return closeButtonRef != null ? closeButtonRef.get() : null;
    }

    public float[] getImageRatio() {
        return null;
    }

    public void applyLayoutParams(Context context, ViewGroup.LayoutParams layoutParams) {
    }

    public void updateBounds() {
        displayRect.set(0, 0, displayWidth, displayHeight);
    }

    public void onRectChanged(Rect rect) {
    }

    /** Works in the activity's own root view, or the content frame while the activity has none. */
    public void attach(Activity activity) {
        try {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            containerRef = new WeakReference<>(content);
            displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
            displayHeight = activity.getResources().getDisplayMetrics().heightPixels;
            // Bounds are set and passed to onRectChanged before the button is created, so a
            // subclass can size the button from displayRect.
            updateBounds();
            onRectChanged(displayRect);
            View root = content.getChildAt(0);
            attach(activity, root instanceof ViewGroup ? (ViewGroup) root : content);
        } catch (Exception e) {
        }
    }

    public void attach(Context context, ViewGroup container) {
        View button = createCloseButton(container);
        if (button != null) {
            applyLayoutParams(context, button.getLayoutParams());
            // The button starts invisible; only onShow makes it visible.
            button.setVisibility(View.INVISIBLE);
            // A button that already has a parent, for example one that createCloseButton added
            // itself, is not added again.
            if (button.getParent() == null) {
                container.addView(button);
            }
            closeButtonRef = new WeakReference<>(button);
        }
    }

    public void reattach(Activity activity) {
        try {
            // The content frame reference is refreshed even when the button is not rebuilt.
            containerRef = new WeakReference<>((FrameLayout) activity.findViewById(android.R.id.content));
            View button = getCloseButton();
            // State 2 leaves the button absent. In any other state, a missing or detached button
            // is rebuilt, and in state 1 it is also shown again.
            if (state != 2 && (button == null || button.getParent() == null)) {
                attach(activity);
                if (state == 1) {
                    onShow();
                }
            }
        } catch (Exception e) {
        }
    }

    public void updateLayout() {
        View button = getCloseButton();
        if (button != null && button.getLayoutParams() != null) {
            applyLayoutParams(button.getContext(), button.getLayoutParams());
            // Setting the same params object again requests a new layout with the values just
            // applied.
            button.setLayoutParams(button.getLayoutParams());
        }
    }

    @Override
    public void onShow() {
        View button = getCloseButton();
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is read at click time; when it is null, the click does nothing.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onHide() {
        close();
    }

    public void close() {
        detach(getActivity());
    }

    public boolean detach(Context context) {
        View button = getCloseButton();
        // Returns true whenever a button still exists, whether or not it had a parent to leave.
        removeFromParent(new WeakReference<>(button));
        return button != null;
    }

    public void removeFromParent(WeakReference<View> ref) {
        View view = ref != null ? ref.get() : null;
        // Only a ViewGroup parent can remove the view; a null view or a missing parent is ignored.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
