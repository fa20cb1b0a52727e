/*
 * Holds weak references to the views an ad places on screen, so this holder does not keep them
 * alive. attach clears the previous root and adds a new full-size RelativeLayout to the given
 * container. addFrame then adds a full-size FrameLayout inside that root. Each getter returns null
 * once its reference is unset or its view has been collected.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class ViewContainerHolder implements AdCallback {

    public WeakReference<ViewGroup> frameContainer;
    public WeakReference<ViewGroup> rootContainer;
    public WeakReference<View> contentView;

    public ViewGroup getFrameContainer() {
        return frameContainer != null && frameContainer.get() != null ? frameContainer.get() : null;
    }

    public ViewGroup getRootContainer() {
        return rootContainer != null && rootContainer.get() != null ? rootContainer.get() : null;
    }

    public View getContentView() {
        return contentView != null && contentView.get() != null ? contentView.get() : null;
    }

    public void attach(ViewGroup container, View skipView) {
        try {
            ViewGroup oldContainer = getRootContainer();
            if (oldContainer != null) {
                // Only the old root's children are removed; the old root itself stays in its
                // parent.
                oldContainer.removeAllViews();
            }

            // A null container throws here, after the old root has already been cleared, and the
            // catch swallows it.
            Context context = container.getContext();

            RelativeLayout rootLayout = new RelativeLayout(context);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(rootLayout);
            rootContainer = new WeakReference<>(rootLayout);
            new WeakReference<>(container);

            // Only the first view handed in is kept as content
            if (skipView != null) {
                // Once the first content view has been collected, the getter returns null and the
                // next view handed in takes its place.
                if (getContentView() == null) {
                    contentView = new WeakReference<>(skipView);
                }
            }
        } catch (Exception e) {
        }
    }

    public void addFrame(Context context) {
        try {
            ViewGroup oldRoot = getRootContainer();
            // Without a root from a previous attach, addFrame does nothing.
            if (oldRoot != null) {
                // The frame is built from the application context, not the context passed in.
                context = context.getApplicationContext();
                ViewGroup frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Each call adds one more frame, and frameContainer points to the newest.
                frameContainer = new WeakReference<>(frameLayout);
                getRootContainer().addView(frameLayout);
            }
        } catch (Exception e) {
        }
    }

}
