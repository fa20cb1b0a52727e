/*
 * Shows and then hides an ad on a main-thread schedule. start keeps the activity weakly, attaches
 * through the concrete subclass and posts message 1 after the show delay. Handling it calls onShow
 * and posts message 2 after the hide delay, which calls onHide. state records the last phase
 * reached.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class TimedAdController implements ActivityAdController, TimerCallback {

    // Message 1 shows the ad, message 2 hides it after the hide duration
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        state = 1;
                        onShow();
                        // Pending messages are cleared before the hide is posted, so at most one
                        // hide is waiting.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(2, getHideDuration());
                        break;
                    case 2:
                        state = 2;
                        onHide();
                        handler.removeCallbacksAndMessages(null);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * 0 until the first show, then 1 while shown and 2 once hidden.
     */
    public int state;
    public WeakReference<Activity> activityRef;

    public void start(Activity activity) {
        try {
            activityRef = new WeakReference<>(activity);
            // Only a TimedAdControllerImpl can start; for any other subclass the cast throws, the
            // outer catch swallows it and nothing is scheduled.
            TimedAdControllerImpl controller = (TimedAdControllerImpl) this;
            try {
                controller.attach(activity);
            } catch (Exception e) {
            }

            // Calling start again drops any pending show or hide, so the cycle restarts from the
            // show delay.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, getShowDuration());
        } catch (Exception e) {
        }
    }

    public Activity getActivity() {
        // Returns null if start was never called or the activity has been collected.
        return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // On resume the subclass reattaches to the new activity, and any failure is ignored.
        try {
            ((TimedAdControllerImpl) this).reattach(activity);
        } catch (Exception e) {
        }
    }
}
