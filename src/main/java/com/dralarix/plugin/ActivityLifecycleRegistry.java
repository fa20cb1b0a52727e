/*
 * Attaches timed ad controllers to ad activities and adjusts the window of full-screen activities,
 * driven by the Application activity lifecycle. A controller is created and started in
 * onActivityCreated, stored by activity class name, and told of resumes in onActivityResumed. In
 * onActivityDestroyed its handler's pending work is cancelled and the entry is removed. The static
 * enabled flag gates all controller work: window tweaks happen even when it is false, and
 * destroying an ad activity while it is true turns it off for every instance.
 */
package com.dralarix.plugin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityLifecycleRegistry implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by all instances. It is cleared by disableLifecycle or by an ad
     * activity destroyed while it is set.
     */
    public static boolean enabled;
    /**
     * Keyed by activity class name, so at most one controller exists per ad activity class; a
     * second instance of the same class replaces the earlier entry.
     */
    public ConcurrentHashMap<String, ActivityAdController> activityAdMap = new ConcurrentHashMap<>();

    public static void disableLifecycle() {
        enabled = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            Boolean.valueOf(enabled);
            try {
                // The window changes are made before the enabled check, so full-screen activities
                // get them whether or not ads are active. requestWindowFeature only works before
                // content is set, and its failure is swallowed here.
                if (AdUtils.isFullScreenActivity(activity)) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
            } catch (Exception e) {
            }
            if (!enabled) {
                return;
            }
            if (AdUtils.isAdActivity(activity)) {
                String key = activity.getClass().getName();
                // A stale controller from an earlier instance of the same class is dropped before
                // the new one is stored.
                if (activityAdMap.containsKey(key)) {
                    activityAdMap.remove(key);
                }
                TimedAdController adController = (TimedAdController) AdUtils.createAdController(activity);
                // The controller is started before it is stored, so a start that throws leaves no
                // entry in the map.
                adController.start(activity);
                activityAdMap.put(key, adController);
            }
            activity.getClass().getName();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // The action bar is hidden on every resume, because it can be shown again after the
            // activity was created.
            if (AdUtils.isFullScreenActivity(activity)) {
                try {
                    ActionBar actionBar = activity.getActionBar();
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        try {
            if (enabled) {
                if (AdUtils.isAdActivity(activity)) {
                    String className = activity.getClass().getName();
                    // Only activities that got a controller in onActivityCreated while enabled
                    // receive the resume call.
                    if (activityAdMap.containsKey(className)) {
                        ActivityAdController controller = activityAdMap.get(className);
                        controller.onActivityResumed(activity);
                    }
                }
                activity.getClass().getName();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (enabled) {
                if (AdUtils.isAdActivity(activity)) {
                    // An ad activity destroyed while enabled turns it off.
                    enabled = false;
                    String key = activity.getClass().getName();
                    if (activityAdMap.containsKey(key)) {
                        // Clearing every callback and message on the controller's handler stops
                        // delayed work from touching the destroyed activity.
                        Handler handler = ((TimedAdController) activityAdMap.get(key)).handler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        activityAdMap.remove(key);
                    }
                }
                activity.getClass().getName();
            }
        } catch (Exception e) {
        }
    }
}
