/*
 * Robolectric tests of TT full-screen video mediation, seen from the host listener. loader builds
 * a fresh config and slot template for the one host listener, and slot makes TT slots of ad type 8
 * from that template. The tests check that a failing group hands over to the next, that a late ad
 * of a timed-out group and an empty code id are skipped, that skip and click events arrive in
 * order, and which error the host gets when every group fails. show opens the TT ad activity the
 * way the host would, so its content and skip views can be clicked.
 */
package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.click;
import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.idleFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAdActivity;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {
    TestSupport t;
    FullScreenVideoAdListener host;
    AdSlotConfig template;

    @Before
    public void setUp() {
        t = new TestSupport();
        host = t.listener(FullScreenVideoAdListener.class);
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    AdGroupListener loader() {
        // Each call replaces template, so slots must be made after this call and from the new
        // template.
        Object[] config = t.config(host, 1);
        template = (AdSlotConfig) config[0];
        return (AdGroupListener) config[1];
    }

    /** A TT full-screen slot (ad type 8). */
    AdSlotConfig slot(String codeId) {
        // Platform 3 with ad type 8; the other helpers build slots of different types from the
        // same template.
        return TestSupport.slot(template, 3, 8, 0, "tt-app", "app-name", codeId);
    }

    FullScreenVideoAd2 served() {
        return (FullScreenVideoAd2) t.args("onFullScreenVideoAdLoad")[0];
    }

    /** Shows the ad as the host does and returns the TT ad activity it opened. */
    TTAdActivity show(FullScreenVideoAd2 ad) {
        ad.showAd(t.activity);
        // showAd does not start the activity itself in the test, so it is built here and the
        // looper drained for its views to be ready.
        TTAdActivity adActivity = Robolectric.buildActivity(TTAdActivity.class).setup().get();
        idle();
        return adActivity;
    }

    @Test
    public void firstGroupFailsNextServesAndTheShownAdCompletes() {
        // The empty code id fails the first group; the second group's "fs-1" slot is served.
        loader().loadAds(groups(asList(slot("")), asList(slot("fs-1"))));
        idle();
        FullScreenVideoAd2 ad = served();
        assertEquals("fs-1", ad.adSlot.codeId);

        click(show(ad).content);
        idleFor(5000);

        // The full host sequence in order, from load and cache through show, click and completion
        // to close.
        assertEquals(asList("onFullScreenVideoAdLoad", "onFullScreenVideoCached", "onAdShow", "onAdClicked", "onVideoComplete", "onAdClosed"), t.calls);
        // Waits until the server has received reports carrying each of these event numbers.
        t.waitForEvents(1, 2, 3, 7, 9, 11);
    }

    @Test
    public void lateAdOfTimedOutGroupIsDroppedFailedPositionSkippedAndServedAdSkippable() {
        AdGroupListener loader = loader();
        AdSlotConfig late = slot("fs-late");
        late.timeout = 0; // times out before the SDK answers
        // The late first group times out, and in the second group the empty code id fails, so
        // "fs-2" is served.
        loader.loadAds(groups(asList(late), asList(slot(""), slot("fs-2"))));
        idle();
        // No onError reaches the host, neither for the timed-out group nor for the failed
        // position.
        assertEquals(asList("onFullScreenVideoAdLoad", "onFullScreenVideoCached"), t.calls);
        FullScreenVideoAd2 ad = served();
        assertEquals("fs-2", ad.adSlot.codeId);

        click(show(ad).skipView);
        idleFor(5000);
        // Skipping gives onVideoSkipped and then onAdClosed, with no onVideoComplete.
        assertEquals(asList("onFullScreenVideoAdLoad", "onFullScreenVideoCached", "onAdShow", "onVideoSkipped", "onAdClosed"), t.calls);
    }

    @Test
    public void allGroupsFailingGiveTheSavedErrorOrNoAdMatch() {
        AdGroupListener loader = loader();
        AdSlotConfig late = slot("fs-late");
        late.timeout = 0;
        loader.loadAds(groups(asList(late)));
        idle();
        assertEquals(asList("onError"), t.calls);
        // When the only group times out, the host gets that saved error: platform 3, code
        // -2008002, "time out".
        assertArrayEquals(new Object[]{3, -2008002, "time out"}, t.args("onError"));

        // Cleared so that args("onError") below reads the second run's error and not the first
        // one's.
        t.calls.clear();
        t.callArgs.clear();
        loader = loader();
        // A slot of ad type 4 does not match the full-screen loader, which answers with platform 0
        // and "no ad match".
        loader.loadAds(groups(asList(TestSupport.slot(template, 3, 4, 0, "tt-app", "app-name", "reward-code"))));
        idle();
        assertArrayEquals(new Object[]{0, -2008001, "no ad match"}, t.args("onError"));
    }
}
