/*
 * Checks the lifecycle controllers that AdSdkInitializer registers. When an SDK ad activity is
 * created, a controller is kept under that activity's class name and adds a close button or
 * placeholder to its views, which timers show and remove. initLifecycle registers only after the
 * slot is marked loaded. stop unregisters and disables the registry, so the next test starts
 * clean. Times are checked by moving the main looper clock with idleFor.
 */
package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdActivity;
import com.kwad.sdk.api.KsAdActivity;
import com.qq.e.ads.GdtAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TimedCloseButtonTest {
    TestSupport t = new TestSupport();

    /** A loaded ad that opens an SDK ad activity turns the controllers on (as RewardVideoLoader3 does). */
    @Before
    public void initLifecycle() {
        AdSdkInitializer.removeLifecycle(t.activity.getApplication()); // registered in an earlier test's application
        AdSlotConfig slot = TestSupport.slot(new AdSlotConfig(), 3, 4, 0, "tt-app", "tt", "tt-code");
        AdTimingState.markLoaded(slot);
        AdSdkInitializer.initLifecycle(t.activity, slot);
    }

    @After
    public void stop() {
        AdSdkInitializer.removeLifecycle(t.activity.getApplication());
        ActivityLifecycleRegistry.disableLifecycle();
        t.server.stop();
    }

    static Map<String, ActivityAdController> controllers() {
        // Controllers are keyed by the ad activity's class name.
        return AdSdkInitializer.lifecycleCallbacks.activityAdMap;
    }

    @Test
    public void ksAdActivityGetsATimedCloseButton() {
        ActivityController<KsAdActivity> activity = Robolectric.buildActivity(KsAdActivity.class).setup();
        SplashCloseButton controller = (SplashCloseButton) controllers().get(KsAdActivity.class.getName());
        View sound = activity.get().findViewById(AdUtils.getViewId(activity.get(), "ksad_video_sound_switch"));
        View close = controller.getCloseButton();
        // The close button is added to the same parent as the SDK's sound switch view.
        assertSame(sound.getParent(), close.getParent());
        assertEquals(View.INVISIBLE, close.getVisibility());
        // The button is invisible at first and visible once 2 s have passed.
        idleFor(2000);
        assertEquals(View.VISIBLE, close.getVisibility());
        ((ViewGroup) close.getParent()).removeView(close);
        // After the button is removed by hand, pause and resume add it back, still visible.
        activity.pause().resume();
        close = controller.getCloseButton();
        assertSame(sound.getParent(), close.getParent());
        assertEquals(View.VISIBLE, close.getVisibility());
        // 13 s later, 15 s after setup, the button is gone and event 18 is reported.
        idleFor(13000);
        assertNull(controller.getCloseButton());
        t.waitForEvents(18);
        activity.pause().stop().destroy();
        // Destroying the ad activity empties the map and disables the registry.
        assertTrue(controllers().isEmpty());
        assertFalse(ActivityLifecycleRegistry.enabled);
    }

    @Test
    public void eachSdkActivityGetsItsOwnController() {
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy(); // not an ad activity: controllers stay on
        assertTrue(controllers().isEmpty());
        // TT gets a VideoCloseButton and GDT a PlaceholderAdView.
        TTAdActivity tt = Robolectric.buildActivity(TTAdActivity.class).setup().get();
        VideoCloseButton video = (VideoCloseButton) controllers().get(TTAdActivity.class.getName());
        GdtAdActivity gdt = Robolectric.buildActivity(GdtAdActivity.class).setup().get();
        PlaceholderAdView logo = (PlaceholderAdView) controllers().get(GdtAdActivity.class.getName());
        assertSame(tt.content, video.getCloseButton().getParent());
        // The placeholder sits in a wrapper view whose parent is the activity's content view.
        assertSame(gdt.findViewById(android.R.id.content), ((View) logo.placeholderViewRef.get().getParent()).getParent());
        idleFor(2000);
        // The TT button waits longer: it is still invisible at 2 s and visible at 3 s.
        assertEquals(View.INVISIBLE, video.getCloseButton().getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, video.getCloseButton().getVisibility());
        t.click(video.getCloseButton());
        // A click on it finishes the TT activity.
        assertTrue(tt.isFinishing());
        idleFor(13000);
        // At 16 s the placeholder is detached; by 27.1 s the TT button is detached too.
        assertNull(logo.placeholderViewRef.get().getParent());
        idleFor(11100);
        assertNull(video.getCloseButton().getParent());
    }
}
