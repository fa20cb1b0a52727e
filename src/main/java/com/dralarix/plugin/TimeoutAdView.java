/*
 * Abstract base for ad views that wait for their container to gain children, using main-thread
 * polling with a timeout. run polls every pollInterval ms through mainHandler and calls onReady
 * once the container has a child; it reports a timeout error once elapsedTime reaches timeoutTime.
 * show adds the content view, clears the container animation and schedules an ActivityResumeTask
 * on a separate handler. destroy clears both handlers and removes the views. isFinished, checked
 * under a lock, makes notifyReady run at most once.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import java.lang.ref.WeakReference;

public abstract class TimeoutAdView extends AdHost implements Runnable {

    /**
     * run adds pollInterval to elapsedTime on each empty poll until elapsedTime reaches
     * timeoutTime. Neither value is set here, so with both still at 0 the first run reports a
     * timeout.
     */
    public long elapsedTime;
    public Handler mainHandler;
    public long pollInterval = 25;
    public WeakReference<View> viewRef;
    public WeakReference<ViewGroup> containerRef;
    public long timeoutTime;
    public boolean visibleOnShow = true;
    /**
     * Because this handler is separate, onReady can clear pending polls without cancelling the 7 s
     * task posted by show. destroy clears both handlers.
     */
    public Handler timeoutHandler;

    public boolean isShown = false;
    public boolean isFinished = false;

    public TimeoutAdView(Activity activity, AdSlotConfig request, AdCallback listener, SplashAdCallback splashListener) {
        super(activity, request, listener, splashListener);
        mainHandler = new Handler(Looper.getMainLooper());
        timeoutHandler = new Handler(Looper.getMainLooper());
        isFinished = false;
    }

    public static Activity getActivity(TimeoutAdView view) {
        return view.activity;
    }

    /**
     * The isFinished check is repeated inside the lock so that two concurrent calls produce a
     * single notifyReady. With a null listener nothing happens and isFinished stays false.
     */
    public void onReady() {
        try {
            if (listener != null && !isFinished) {
                synchronized (this) {
                    if (!isFinished) {
                        isFinished = true;
                        if (mainHandler != null) {
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                        notifyReady();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public abstract View getContentView();

    @Override
    public void destroy() {
        try {
            mainHandler.removeCallbacksAndMessages(null);
            timeoutHandler.removeCallbacksAndMessages(null);
            ViewGroup rootViewContainer = null;
            if (adCallback != null) {
                // adCallback must implement ViewContainerHolder. Otherwise the cast throws, the
                // exception is caught, and the views are left in place, although the handlers are
                // already cleared.
                ViewContainerHolder holder = (ViewContainerHolder) adCallback;
                rootViewContainer = holder.getRootContainer();
            }
            ViewGroup container = getContainer();
            View floatView = getFloatView();
            View adView = getAdView();
            View contentView = getContentView();
            // A subclass with a content view has it torn down by AdUtils.destroyView. Otherwise
            // views are removed from the root container only for ad type 2, which requires a
            // subclass to override getAdType.
            if (contentView != null) {
                AdUtils.destroyView(contentView);
            } else {
                if (getAdType() == 2 && rootViewContainer != null) {
                    if (container != null) {
                        // 有动画就立刻结束动画,然后移除
                        if (container.getAnimation() != null) {
                            container.setVisibility(View.INVISIBLE);
                            container.clearAnimation();
                            container.removeAllViews();
                        }
                        rootViewContainer.removeView(container);
                    }
                    if (floatView != null) {
                        floatView.setVisibility(View.INVISIBLE);
                        rootViewContainer.removeView(floatView);
                    }

                    if (adView != null) {
                        adView.setVisibility(View.INVISIBLE);
                        rootViewContainer.removeView(adView);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public View getAdView() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        }
        return null;
    }

    public boolean shouldClearAnimation() {
        return true;
    }

    public void notifyReady() {
        if (listener != null) {
            listener.onAdRendered(this);
        }
        if (getAdView() != null) {
            getAdView().setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        try {
            isShown = true;
            try {
                // ActivityResumeTask runs 7 s after show on timeoutHandler, so onReady's clearing
                // of mainHandler does not cancel it.
                timeoutHandler.postDelayed(new ActivityResumeTask(this), 7000L);
            } catch (Exception ignored) {
            }
            if (getContentView() != null) {
                // The content view is added only when it has no parent, so calling show again does
                // not make addView throw for a child that already has one.
                if (getContainer() != null && getContentView().getParent() == null) {
                    getContainer().addView(getContentView());
                }
            }
            if (shouldClearAnimation()) {
                try {
                    ViewGroup container = getContainer();
                    if (container != null) {
                        container.clearAnimation();
                    }
                } catch (Exception e) {
                }
            }

            View floatView = getFloatView();
            if (floatView != null) {
                // visibleOnShow controls only the float view; the content view and the container
                // keep their current visibility.
                if (visibleOnShow) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    // Polls until the container has children or the timeout elapses.
    @Override
    public void run() {
        try {
            // With pollInterval 25 and timeoutTime 100, the checks run at elapsed times 0, 25, 50
            // and 75, and the run at 100 reports the timeout. The timeout path neither reschedules
            // nor sets isFinished.
            if (elapsedTime >= timeoutTime) {
                if (listener != null) {
                    listener.onError(getAdType(), -1, "timeout");
                }
            } else {
                ViewGroup container = containerRef == null ? null : containerRef.get();
                if (container != null && container.getChildCount() > 0) {
                    onReady();
                } else {
                    elapsedTime += pollInterval;
                    mainHandler.postDelayed(this, pollInterval);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The base type is 0, so the type-2 cleanup branch in destroy applies only to subclasses that
     * return 2.
     */
    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * Scales the view to zero on both axes at once; because the final state is kept, the view
     * draws nothing while its visibility flag is unchanged. Clearing the animation, as show does
     * for the container, restores normal drawing.
     */
    public void scaleOut(View view) {
        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 0.0f,
                0.0f, 0.0f,
                ScaleAnimation.ABSOLUTE, 0.0f,
                ScaleAnimation.ABSOLUTE, 0.0f
        );

        // 设置动画时长
        scaleAnimation.setDuration(0);

        // 动画结束后保持最后状态
        scaleAnimation.setFillAfter(true);
        // fillBefore applies the zero scale from the start of the animation as well, so the view
        // never draws at full size in between.
        scaleAnimation.setFillBefore(true);

        view.startAnimation(scaleAnimation);

    }




}
