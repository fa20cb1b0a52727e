/*
 * Robolectric tests for interstitial loading and showing through InterstitialAdManager. setUp
 * builds one TestSupport whose slot template and manager every test shares. Each test loads one or
 * more groups of slots and drives the served ad's dialog or activity. It then checks the listener
 * calls recorded in t.calls, plus the events and tracking requests the local server received.
 * tearDown stops that server after each test.
 */
package com.dralarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdActivity;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Shared per test: the recorded listener calls (calls, callArgs), the host activity and the
     * local server all come from this object.
     */
    TestSupport t;
    AdSlotConfig template;
    InterstitialAdManager manager;

    @Before
    public void setUp() {
        t = new TestSupport();
        // config returns an array whose index 0 is the slot template and index 1 is the manager;
        // the second argument is the number of ads requested, here 1.
        Object[] config = t.config(t.listener(InterstitialAdListener.class), 1);
        template = (AdSlotConfig) config[0];
        manager = (InterstitialAdManager) config[1];
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    @SafeVarargs
    final void load(List<AdSlotConfig>... groups) {
        // Groups are tried in the order given; idle then runs the main looper so callbacks posted
        // during the load have fired before any assertion.
        manager.loadAds(TestSupport.groups(groups));
        TestSupport.idle();
    }

    // Kind 2 is the interstitial.
    AdSlotConfig slot(int platform, int renderType, String codeId) {
        // App id and name are derived from the platform, so platform 3 gives "app-3" and "name-3".
        return TestSupport.slot(template, platform, 2, renderType, "app-" + platform, "name-" + platform, codeId);
    }

    int id(String name) {
        // getIdentifier returns 0 when no id of that name exists in the activity's package, so a
        // wrong name yields a failed findViewById, not an exception.
        return t.activity.getResources().getIdentifier(name, "id", t.activity.getPackageName());
    }

    @Test
    public void adxInterstitialShowsInDialogAfterFailedGroup() {
        // The first group's platform 3 slot has an empty code id and fails, so the manager falls
        // through to the second group's platform 1 slot.
        load(Arrays.asList(slot(3, 0, "")), Arrays.asList(slot(1, 0, "adx-slot")));
        // A plain idle is not enough here, because this load waits on a server round trip.
        TestSupport.waitFor(() -> t.calls.contains("onInterstitialAdLoad"));
        InterstitialAd ad = (InterstitialAd) t.args("onInterstitialAdLoad")[0];
        // This served type is shown in a Dialog, which the next lines fetch with ShadowDialog.
        assertTrue(ad instanceof NativeInterstitialAd);

        ad.show(t.activity);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(id("iv_image"));
        // The image drawable is fetched asynchronously, so the click must wait until it is set.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // The click targets the image's parent, and the landing activity gets landUrl built from
        // the server base URL plus "landing".
        TestSupport.click((View) image.getParent());
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(t.server.baseUrl() + "landing", landing.getStringExtra("landUrl"));
        TestSupport.click(dialog.findViewById(id("ic_close")));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onInterstitialAdLoad", "onAdShow", "onAdClicked", "onAdClosed"), t.calls);
        // Event 7 comes from the failed first group; events 1, 2 and 3 come from the served ad.
        t.waitForEvents(7, 1, 2, 3);
        // The show and click tracking requests carry e=show and e=click in their query strings.
        TestSupport.waitFor(() -> t.server.received().toString().contains("e=show") && t.server.received().toString().contains("e=click"));
    }

    @Test
    public void ttInterstitialShowsInAdActivity() {
        load(Arrays.asList(slot(3, 0, "tt-interstitial")));
        ((InterstitialAd) t.args("onInterstitialAdLoad")[0]).show(t.activity);
        Intent intent = shadowOf(t.activity).getNextStartedActivity();
        assertEquals(TTAdActivity.class.getName(), intent.getComponent().getClassName());
        // The ad activity is built from the captured intent so its content view exists and can be
        // clicked.
        TTAdActivity adActivity = Robolectric.buildActivity(TTAdActivity.class, intent).setup().get();
        TestSupport.idle();
        TestSupport.click(adActivity.content);
        // Advancing the clock by 5000 ms lets the activity close itself after the click; the test
        // only checks that it is finishing.
        TestSupport.idleFor(5000);
        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("onInterstitialAdLoad", "onAdShow", "onAdClicked", "onAdClosed"), t.calls);
        // No event 7 is expected here, since the single slot did not fail.
        t.waitForEvents(1, 2, 3);
    }

    @Test
    public void otherLoadedInterstitialsAreDestroyed() {
        // The TT express ad is loaded only once rendered, so the GDT ad behind it is loaded first and waits.
        load(Arrays.asList(slot(3, 1, "tt-express"), slot(2, 2, "gdt-interstitial")));
        // The first-positioned platform 3 express ad is served even though the platform 2 ad
        // finished loading earlier; index 1 of loadedAds is the platform 2 loader.
        assertTrue(t.args("onInterstitialAdLoad")[0] instanceof InterstitialTypeThreeAltLoader);
        // The GDT stand-in marks a destroyed ad closed.
        assertTrue(((InterstitialTypeTwoLoader) manager.loadedAds.get(1)).interstitialAD.closed);
    }

    @Test
    public void timeoutAndNoMatchReachTheHost() {
        AdSlotConfig slow = slot(3, 0, "tt-interstitial");
        // A timeout of 0 makes the load fail at once, reported to the host as "time out".
        slow.timeout = 0;
        load(Arrays.asList(slow));
        assertEquals(Arrays.asList("onError"), t.calls);
        assertArrayEquals(new Object[]{3, -2002002, "time out"}, t.args("onError"));

        t.calls.clear();
        t.callArgs.clear();
        // This manager is fresh and comes from the same TestSupport, so the recorded calls are
        // cleared first to isolate its error.
        InterstitialAdManager other = (InterstitialAdManager) t.config(t.listener(InterstitialAdListener.class), 1)[1];
        other.loadAds(TestSupport.groups(Arrays.asList(slot(10, 0, "ks-slot"))));
        // The platform 10 slot is answered with "no ad match", and the error arrives during
        // loadAds itself, since no idle runs before the assertion.
        assertArrayEquals(new Object[]{0, -2002001, "no ad match"}, t.args("onError"));
    }
}
