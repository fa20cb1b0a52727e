package com.dralarix.plugin;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Static state around full-screen ad shows.
 */
public class AdTimingState {
    public static WeakReference<Activity> pendingActivity;
    public static int lastEvent;
    /** Time of the last reward-video request; -1 before the first. */
    public static long lastShowTime = -1;

    /** A loaded ad that will open an SDK ad activity turns the timed controllers on for it. */
    public static void markLoaded(AdSlotConfig adSlot) {
        ActivityLifecycleRegistry.enabled = true;
    }

    public static void record(Activity activity, int event) {
        pendingActivity = new WeakReference<>(activity);
        lastEvent = event;
    }
}
