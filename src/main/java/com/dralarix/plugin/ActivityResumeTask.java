/*
 * Runs the owner's resumeCallback only while its activity is still alive: getActivity(owner) must
 * be non-null and the activity neither finishing nor destroyed. Any exception from the check or
 * the callback is swallowed.
 */
package com.dralarix.plugin;

import android.os.Build;

public class ActivityResumeTask implements Runnable {
    public final TimeoutAdView owner;

    public ActivityResumeTask(TimeoutAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (TimeoutAdView.getActivity(owner) != null) {
                boolean finishing = owner.activity.isFinishing();
                // Activity.isDestroyed exists only from API 17, so on older devices the finishing
                // flag is used in its place.
                boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                        owner.activity.isDestroyed() : finishing;

                if (!finishing && !destroyed) {
                    if (owner.resumeCallback != null) {
                        owner.resumeCallback.resume();
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常处理
        }
    }
}
