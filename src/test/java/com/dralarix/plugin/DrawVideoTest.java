/*
 * Robolectric tests of draw video and native express video mediation across KS (platform 10) and
 * TT (platform 3) slots. play runs the whole path for one listener type and platform: the first
 * group fails, the second is served, and its first ad is rendered, clicked and played while the
 * host's calls are checked. Other tests hand results straight to a loader's inner callback built
 * by task: lists with null entries, a late result from a timed-out group, and ads of positions
 * that are not served. loads collects the ad lists the host received so counts and contents can be
 * checked. Each test makes its own TestSupport and stops its server.
 */
package com.dralarix.plugin;

import static android.os.Looper.getMainLooper;
import static com.dralarix.plugin.TestSupport.click;
import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.idleFor;
import static com.dralarix.plugin.TestSupport.slot;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.video.DrawVideoAd;
import com.dralarix.fusionsdk.ads.video.DrawVideoAdListener;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;
import com.dralarix.server.StandInServer;
import com.kwad.sdk.api.KsDrawAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoTest {
    /**
     * Both listener types, so the destroy tests run once for the DrawVideoLoader and once for
     * AdCallbacks.
     */
    static final List<Class<? extends CommonListener>> TYPES = asList(DrawVideoAdListener.class, NativeExpressVideoAdListener.class);

    /** An ad of the host's kind that records destroy(). */
    static class FakeAd implements DrawVideoAd, NativeExpressVideoAd {
        /**
         * Set by destroy() so a test can check that the loader dropped an ad it did not serve.
         */
        boolean destroyed;

        public View getNativeExpressView() {
            return null;
        }

        public void render() {
        }

        public void destroy() {
            destroyed = true;
        }
    }

    @Test
    public void drawVideo() {
        // Played twice, once with KS (10) and once with TT (3) as the served platform.
        play(DrawVideoAdListener.class, 10);
        play(DrawVideoAdListener.class, 3);
    }

    @Test
    public void nativeExpressVideo() {
        play(NativeExpressVideoAdListener.class, 10);
        play(NativeExpressVideoAdListener.class, 3);
    }

    /** Group 1 fails; group 2's first position (this platform) is served, rendered, shown, clicked and played. */
    static void play(Class<? extends CommonListener> type, int platform) {
        TestSupport t = new TestSupport();
        // A fresh TestSupport per call, so the host calls and server requests of one run never mix
        // with the other.
        Object[] config = t.config(t.listener(type), 2);
        AdSlotConfig tpl = (AdSlotConfig) config[0];
        ((AdGroupListener) config[1]).loadAds(groups(asList(slot(tpl, platform, 0, 0, "app", "name", "")),
                asList(slot(tpl, platform, 0, 0, "app", "name", "7001"), slot(tpl, platform == 10 ? 3 : 10, 0, 0, "app", "name", "7002"))));
        idle();
        List<?> ads = loads(t).get(0);
        // Both slots of the second group end up in the one list handed to the host.
        assertEquals(2, ads.size());
        Object ad = ads.get(0);
        View view = ad instanceof DrawVideoAd ? ((DrawVideoAd) ad).getNativeExpressView() : ((NativeExpressVideoAd) ad).getNativeExpressView();
        // The first ad comes from code 7001 on this platform, e.g. platform 10 gives text starting
        // "KS ad 7001".
        assertTrue(text(view).startsWith((platform == 10 ? "KS" : "TT") + " ad 7001"));
        t.container.addView(view);
        // The two ad interfaces have no common supertype with render(), so the call is chosen by
        // the ad's type.
        if (ad instanceof DrawVideoAd) {
            ((DrawVideoAd) ad).render();
        } else {
            ((NativeExpressVideoAd) ad).render();
        }
        idle();
        click(view);
        // Five seconds of looper time let the video run to its end, so onVideoAdComplete is in the
        // calls.
        idleFor(5000);
        assertTrue(t.calls.toString(), t.calls.containsAll(asList("onRenderSuccess", "onAdShow", "onVideoAdStartPlay", "onAdClicked", "onVideoAdComplete")));
        assertFalse(t.calls.contains("onError"));
        // Only one load reaches the host, even though the first group failed first.
        assertEquals(1, loads(t).size());
        assertSame(ad, t.args("onAdShow")[0]);
        assertSame(view, t.args("onAdClicked")[1]);
        // Progress is checked only for TT with the native express listener, where the third
        // argument of onVideoProgress is 5000.
        if (platform == 3 && type == NativeExpressVideoAdListener.class) {
            assertEquals(5000L, t.args("onVideoProgress")[2]);
        }
        t.waitForEvents(7, 1, 2, 3);
        t.server.stop();
    }

    @Test
    public void ksDrawListWithNullEntriesServesTheOthers() throws Exception {
        // The KS ad class has no public constructor, so the (long, int) one is opened by
        // reflection to build ads for the lists below.
        Constructor<KsDrawAd> ksAd = KsDrawAd.class.getDeclaredConstructor(long.class, int.class);
        ksAd.setAccessible(true);
        TestSupport t = new TestSupport();
        Object[] config = t.config(t.listener(DrawVideoAdListener.class), 3);
        AdSlotConfig ks = slot((AdSlotConfig) config[0], 10, 0, 0, "app", "name", "7001");
        DrawVideoLoader draw = (DrawVideoLoader) config[1];
        // The load starts a group task, and the callback built below then hands it a list with
        // nulls around one real ad.
        draw.loadAds(groups(asList(ks)));
        // The stand-in never answers with null entries, so the SDK's list is made here.
        new DrawAdLoader2(t.activity, ks, draw.new DrawVideoCallback(0, 0, ks)).new DrawLoadListener()
                .onDrawAdLoad(asList(null, ksAd.newInstance(7001L, 1), null));
        // A second loader for the native express listener shares the same TestSupport, so both
        // loads end up in one calls list.
        AdCallbacks video = (AdCallbacks) t.config(t.listener(NativeExpressVideoAdListener.class), 3)[1];
        video.loadAds(groups(asList(ks)));
        new DrawAdLoader(t.activity, ks, video.new AdEventListener(0, 0, ks)).new DrawAdLoadListener()
                .onDrawAdLoad(asList(ksAd.newInstance(7001L, 1), null));
        idle();
        // Two loads, one from each loader, and each list holds only the single non-null ad.
        assertEquals(2, loads(t).size());
        for (List<?> ads : loads(t)) {
            assertEquals(1, ads.size());
        }
        t.server.stop();
    }

    @Test
    public void lateResultOfAnOldGroupIsDestroyed() {
        for (Class<? extends CommonListener> type : TYPES) {
            TestSupport t = new TestSupport();
            Object[] config = t.config(t.listener(type), 1);
            AdSlotConfig late = slot((AdSlotConfig) config[0], 10, 0, 0, "app", "name", "7001");
            // A zero timeout makes this group time out before its slot can answer.
            late.timeout = 0;
            idle();
            ((AdGroupListener) config[1]).loadAds(groups(asList(late), asList(slot(late, 3, 0, 0, "app", "name", "7002"))));
            // Group 1 times out; a result of it arrives before group 2 answers, then its own late one.
            shadowOf(getMainLooper()).runOneTask();
            FakeAd old = new FakeAd();
            // A callback for group 0, position 0 delivers an ad after that group has timed out;
            // the loader must destroy it instead of serving it.
            task(config[1], 0, 0, late).onAdsLoaded(asList(old));
            idle();
            assertTrue(old.destroyed);
            // Only the second group's TT ad reaches the host.
            assertEquals(1, loads(t).size());
            Object ad = loads(t).get(0).get(0);
            assertTrue(text(ad instanceof DrawVideoAd ? ((DrawVideoAd) ad).getNativeExpressView() : ((NativeExpressVideoAd) ad).getNativeExpressView()).startsWith("TT"));
            // The timeout is reported with the loader's own code.
            String code = "\"errorCode\":\"" + (type == DrawVideoAdListener.class ? -2012002 : -2007002) + "\"";
            // Polls the server's requests until one form's data holds the loader's own timeout
            // code.
            TestSupport.waitFor(() -> {
                for (StandInServer.Request r : t.server.received()) {
                    if (String.valueOf(r.form.get("data")).contains(code)) {
                        return true;
                    }
                }
                return false;
            });
            t.server.stop();
        }
    }

    @Test
    public void adsOfPositionsNotServedAreDestroyed() {
        for (Class<? extends CommonListener> type : TYPES) {
            TestSupport t = new TestSupport();
            Object[] config = t.config(t.listener(type), 1);
            // One KS slot used for all three positions of a single group.
            AdSlotConfig ks = slot((AdSlotConfig) config[0], 10, 0, 0, "app", "name", "7001");
            ((AdGroupListener) config[1]).loadAds(groups(asList(ks, ks, ks)));
            FakeAd served = new FakeAd();
            FakeAd third = new FakeAd();
            // Position 2 loads, 0 fails, then 1 loads and is served: key 2 is at the array's size.
            task(config[1], 0, 2, ks).onAdsLoaded(asList(third));
            task(config[1], 0, 0, ks).onError(10, -1, "no fill");
            task(config[1], 0, 1, ks).onAdsLoaded(asList(served));
            idle();
            // Only the ad of position 1 reaches the host; the one of position 2 is destroyed and
            // the served one is not.
            assertEquals(asList(asList(served)), loads(t));
            assertTrue(third.destroyed);
            assertFalse(served.destroyed);
            t.server.stop();
        }
    }

    @SuppressWarnings("rawtypes")
    static VideoAdCallback task(Object loader, int group, int position, AdSlotConfig slot) {
        // Builds the loader's inner callback for one group and position, picking the inner class
        // by the loader's type.
        return loader instanceof DrawVideoLoader ? ((DrawVideoLoader) loader).new DrawVideoCallback(group, position, slot)
                : ((AdCallbacks) loader).new AdEventListener(group, position, slot);
    }

    /** The ad lists the host got, in order. */
    static List<List<?>> loads(TestSupport t) {
        // Every host call whose name ends in "AdLoad" counts as a load, and its first argument is
        // the ad list.
        List<List<?>> loads = new ArrayList<>();
        for (int i = 0; i < t.calls.size(); i++) {
            if (t.calls.get(i).endsWith("AdLoad")) {
                loads.add((List<?>) t.callArgs.get(i)[0]);
            }
        }
        return loads;
    }

    static String text(View view) {
        // The view itself when it is a TextView, otherwise its first child, which must then be a
        // TextView.
        return String.valueOf(((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText());
    }
}
