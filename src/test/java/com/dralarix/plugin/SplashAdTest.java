/*
 * Tests splash loading across slot groups, using a host whose listener shows each splash as soon
 * as it is loaded. The tests check where the served splash puts its views in the host container
 * and how its countdown title and tick callbacks advance. They also check what clicks, skips and
 * timeouts report, and that destroy detaches the views. JUnit builds a new instance for each test,
 * so each test gets its own TestSupport, whose server stop() ends.
 */
package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.idleFor;
import static com.dralarix.plugin.TestSupport.slot;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralarix.fusionsdk.ads.splash.SplashAd;
import com.dralarix.fusionsdk.ads.splash.SplashAdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    TestSupport t = new TestSupport();

    @After
    public void stop() {
        t.server.stop();
    }

    /** The host: records every call and shows the splash as soon as it is loaded. Returns {template, loader}. */
    static Object[] host(TestSupport t) {
        SplashAdListener recorder = t.listener(SplashAdListener.class);
        // The recorder is called first, so onSplashAdLoad is recorded before show runs and before
        // any callback that show triggers, such as onAdShow.
        return t.config((SplashAdListener) Proxy.newProxyInstance(SplashAdListener.class.getClassLoader(), new Class<?>[]{SplashAdListener.class}, (p, m, a) -> {
            Object result = m.invoke(recorder, a);
            if (m.getName().equals("onSplashAdLoad")) {
                ((SplashAd) a[0]).show();
            }
            return result;
        }), 1);
    }

    @Test
    public void splashOfTheNextGroupShowsInTheHostContainer() {
        t.skipView = null; // the host leaves skip button and countdown to the plug-in
        Object[] config = host(t);
        AdSlotConfig template = (AdSlotConfig) config[0];
        // renderType 1 with adCount 1. Neither slot of the first group serves (GDT with an empty
        // codeId, KS with codeId 0), so the second group is tried.
        AdSlotConfig express = slot(template, 3, 0, 1, "tt-app", "tt", "tt-code");
        express.adCount = 1;
        ((AdGroupListener) config[1]).loadAds(groups(
                asList(slot(template, 2, 0, 0, "gdt-app", "", ""), slot(template, 10, 0, 0, "ks-app", "ks", "0")),
                asList(slot(template, 2, 0, 0, "gdt-app", "", "gdt-pos"), express)));
        idle();
        GdtSplashAd ad = (GdtSplashAd) t.args("onSplashAdLoad")[0];
        assertEquals("gdt-pos", ad.adSlot.codeId);
        // The plug-in adds one root view to the container, and the ad's frame and overlay are both
        // its children.
        ViewGroup root = (ViewGroup) t.container.getChildAt(0);
        ViewGroup frame = ad.getContainer();
        View overlay = ad.getMainView();
        assertSame(root, frame.getParent());
        assertSame(root, overlay.getParent());
        assertNull(overlay.getAnimation());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        int overlays = 0; // the express ad that rendered too is dropped without showing its skip and countdown
        for (int i = 0; i < root.getChildCount(); i++) {
            overlays += root.getChildAt(i) instanceof LinearLayout ? 1 : 0;
        }
        assertEquals(1, overlays);
        // The title counts down from 5s; 1100 ms after the click on the frame's first child it
        // reads 4s.
        assertEquals("5s", ad.getTitleView().getText().toString());
        t.click(frame.getChildAt(0));
        idleFor(1100);
        assertEquals("4s", ad.getTitleView().getText().toString());
        t.click(ad.getSubView());
        assertEquals(asList("onSplashAdLoad", "onAdShow", "onAdTick", "onAdClicked", "onAdTick", "onAdDismissed"), t.calls);
        // Index 4 of the calls is the second onAdTick, whose argument of 4000 ms matches the 4s
        // title.
        assertEquals(4000L, t.callArgs.get(4)[0]);
        t.waitForEvents(7, 1, 2, 3);
        ad.destroy();
        // destroy removes both the frame and the overlay from the root.
        assertNull(frame.getParent());
        assertNull(overlay.getParent());
    }

    @Test
    public void gdtSplashThatShowedBeforeItsPositionWasServedReportsItsShowOnce() {
        Object[] config = host(t);
        // renderType 2 this time, placed before the GDT slot in the same group.
        AdSlotConfig express = slot((AdSlotConfig) config[0], 3, 0, 2, "tt-app", "tt", "tt-code");
        express.adCount = 1;
        ((AdGroupListener) config[1]).loadAds(groups(asList(express, slot((AdSlotConfig) config[0], 2, 0, 0, "gdt-app", "", "gdt-pos"))));
        idle();
        // Nothing is delivered while the template slot is still pending.
        assertEquals(asList(), t.calls);
        idleFor(3000); // the template never renders and times out
        assertEquals(asList("onSplashAdLoad", "onAdShow", "onAdTick"), t.calls);
        t.waitForEvents(1, 7, 2);
        idleFor(3000);
        // After 3 s more, onAdShow is still recorded once and event 2 is reported once.
        assertEquals(1, java.util.Collections.frequency(t.calls, "onAdShow"));
        assertEquals(1, java.util.Collections.frequency(t.events(), 2));
    }

    @Test
    public void skipAndCountdownEnd() {
        Object[] config = host(t);
        ((AdGroupListener) config[1]).loadAds(groups(asList(slot((AdSlotConfig) config[0], 10, 0, 0, "ks-app", "ks", "4001"))));
        idle();
        // The KS slot with codeId 4001 serves, and its content view holds a view tagged skip.
        SplashAdLoader ks = (SplashAdLoader) t.args("onSplashAdLoad")[0];
        View ksView = ks.getContentView();
        t.click(ksView.findViewWithTag("skip"));
        assertEquals(asList("onSplashAdLoad", "onAdShow", "onAdSkipped"), t.calls);
        ks.destroy();
        // destroy detaches the content view.
        assertNull(ksView.getParent());

        t.calls.clear();
        t.callArgs.clear();
        t.skipView = null;
        // A fresh loader, and no host skip view, so the plug-in supplies the title and sub view.
        config = host(t);
        AdSlotConfig express = slot((AdSlotConfig) config[0], 3, 0, 1, "tt-app", "tt", "tt-code");
        express.adCount = 1;
        ((AdGroupListener) config[1]).loadAds(groups(asList(express)));
        idle();
        NativeAdPresenter ad = (NativeAdPresenter) t.args("onSplashAdLoad")[0];
        assertEquals("5s", ad.getTitleView().getText().toString());
        t.click(ad.getSubView());
        idleFor(5500);
        assertEquals("0s", ad.getTitleView().getText().toString());
        assertEquals(asList("onSplashAdLoad", "onAdShow", "onAdSkipped"), t.calls);
        // 5.5 s after the click the title reads 0s with one onAdSkipped; a second onAdSkipped
        // arrives within the next second.
        idleFor(1000);
        assertEquals(asList("onSplashAdLoad", "onAdShow", "onAdSkipped", "onAdSkipped"), t.calls);
    }

    @Test
    public void gdtSplashNotInTheContainerInTimeTimesOutThroughThePoll() {
        Object[] config = host(t);
        AdSlotConfig gdt = slot((AdSlotConfig) config[0], 2, 0, 0, "gdt-app", "", "gdt-pos");
        // A timeout of 0 ends the wait before the GDT splash is found in the container.
        gdt.timeout = 0;
        ((AdGroupListener) config[1]).loadAds(groups(asList(gdt)));
        idle();
        assertEquals(asList("onError"), t.calls);
        // asList turns the argument array into a list, so assertEquals compares its elements.
        assertEquals(asList(2, -1, "timeout"), asList(t.args("onError")));
        ViewGroup root = (ViewGroup) t.container.getChildAt(0);
        // The root stays in the container but holds no splash views.
        assertEquals(0, root.getChildCount());
    }
}
