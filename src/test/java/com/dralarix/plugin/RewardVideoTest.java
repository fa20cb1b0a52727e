package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.click;
import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.idleFor;
import static com.dralarix.plugin.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.TTAdActivity;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    TestSupport t;
    RewardVideoAdListener host;
    /**
     * Set by loader() and read by slot(), so loader() must run first; with no template,
     * TestSupport.slot would read fields from null and throw.
     */
    AdSlotConfig template;

    @Before
    public void setUp() {
        t = new TestSupport();
        host = t.listener(RewardVideoAdListener.class);
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    /** The loader getAdFusionConfig gives the host for its reward listener. */
    AdGroupListener loader() {
        // Each call builds a new config, so a test may call loader() again to get a fresh loader
        // and template for a second load.
        Object[] config = t.config(host, 1);
        template = (AdSlotConfig) config[0];
        return (AdGroupListener) config[1];
    }

    AdSlotConfig slot(int platform, String appId, String codeId) {
        // Every slot here gets adType 4 and renderType 0; TestSupport.slot copies the other fields
        // from the template and sets timeout to 3000 ms.
        return TestSupport.slot(template, platform, 4, 0, appId, "app-name", codeId);
    }

    Object served() {
        // The first argument of the first recorded onRewardVideoAdLoad; throws
        // NullPointerException when no ad was served, because args then returns null.
        return t.args("onRewardVideoAdLoad")[0];
    }

    JSONObject report(int event) {
        // Scans requests in arrival order and returns the first report with that event, or null if
        // there is none; a request whose data field does not parse as JSON with an int event is
        // skipped.
        for (StandInServer.Request r : t.server.received()) {
            try {
                JSONObject json = new JSONObject(r.form.get("data"));
                if (json.getInt("event") == event) {
                    return json;
                }
            } catch (Exception e) {
                // not an event report
            }
        }
        return null;
    }

    /** Lets the reward callbacks started so far finish and deliver their result. */
    static void settleCallbacks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so the latch opens only
        // after every task queued before it has run; idle then runs on the main looper whatever
        // those tasks posted back.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle();
    }

    @Test
    public void firstGroupFailsNextServesAndTheShownAdIsRewarded() throws Exception {
        // The receiver loader() is evaluated before the arguments, so template is set before
        // slot() reads it. The GDT slot has an empty codeId and fails, which hands the load to the
        // TT group.
        loader().loadAds(groups(asList(slot(2, "gdt-app", "")), asList(slot(3, "tt-app", "tt-reward"))));
        idle();
        RewardVideoLoader ad = (RewardVideoLoader) served();
        assertEquals("tt-reward", ad.adSlot.codeId);

        ad.showRewardVideoAd(t.activity);
        TTAdActivity adActivity = Robolectric.buildActivity(TTAdActivity.class).setup().get();
        idle();
        click(adActivity.content);
        // DownloadCallback is an inner class, so it is created through the served ad, and the test
        // calls its download steps as the SDK would.
        RewardVideoLoader.DownloadCallback download = ad.new DownloadCallback();
        download.onDownloadFinished(1024, "app.apk", "app");
        download.onInstalled("app.apk", "app");
        // idleFor moves the looper clock forward 5 s; waitFor then polls, because onReward arrives
        // only after background work.
        idleFor(5000);
        waitFor(() -> t.calls.contains("onReward"));

        assertEquals(asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onAdClicked", "onVideoComplete", "onAdClosed", "onReward"), t.calls);
        assertEquals("ext-1", t.args("onReward")[0]);
        // waitForEvents checks with containsAll, so the order of the reports and any extra events
        // do not matter.
        t.waitForEvents(1, 2, 3, 4, 5, 7, 9, 10, 11);
        assertEquals("4001", report(7).getString("errorCode"));
        // The detail joins platform, code and message: the failed GDT slot of platform 2 gives
        // 2:4001:posId is empty.
        assertEquals("2:4001:posId is empty", report(7).getString("errorDetail"));
    }

    @Test
    public void failedPositionIsSkippedForTheNextLoadedOne() throws Exception {
        // Sigmob without "appId,appKey" throws in loadAd; HH loads at once, behind it.
        loader().loadAds(groups(asList(slot(12, "sigmob-app", "sig-1"), slot(11, "hh-app", "hh-1"))));
        // The load is delivered through the main looper, so nothing is recorded until idle runs.
        assertFalse(t.calls.contains("onRewardVideoAdLoad"));
        idle();
        RewardVideoLoader2 ad = (RewardVideoLoader2) served();

        ad.showRewardVideoAd(t.activity);
        // Reaches the 5 s delay after which the HH stub reports a completed reward.
        idleFor(5000);
        waitFor(() -> t.calls.contains("onReward"));
        assertEquals(asList("onRewardVideoAdLoad", "onReward"), t.calls);
        t.waitForEvents(7);
        // The report for event 7 carries the init error code of the Sigmob slot that threw.
        assertEquals(String.valueOf(AdErrorCode.REWARD_VIDEO_INIT_ERROR.code), report(7).getString("errorCode"));
    }

    @Test
    public void timedOutGroupGivesWayAndItsLateAdIsDropped() throws Exception {
        AdGroupListener loader = loader();
        AdSlotConfig late = slot(2, "gdt-app", "gdt-late");
        late.timeout = 0; // times out before the SDK answers
        loader.loadAds(groups(asList(late), asList(slot(12, "sigmob-app,sigmob-key", "sig-1"))));
        idle();

        // Exactly one load and one cached call: the GDT answer that arrives after the timeout adds
        // no second load.
        assertEquals(asList("onRewardVideoAdLoad", "onRewardVideoCached"), t.calls);
        assertTrue(served() instanceof SigmobRewardVideoAd);
        t.waitForEvents(7);
        assertEquals("-2005002", report(7).getString("errorCode"));
    }

    @Test
    public void allGroupsFailingGiveTheSavedErrorOrNoAdMatch() {
        loader().loadAds(groups(asList(slot(3, "tt-app", "")), asList(slot(10, "ks-app", "not-a-number"))));
        idle();
        // Both groups fail and only the last saved error reaches the host: that of the KS slot of
        // platform 10, whose codeId is not a number.
        assertEquals(asList("onError"), t.calls);
        assertArrayEquals(new Object[]{10, -1001, "invalid posId or adNum"}, t.args("onError"));

        // calls and callArgs are cleared together because args finds the arguments by the index of
        // the name in calls.
        t.calls.clear();
        t.callArgs.clear();
        loader().loadAds(groups(asList(slot(99, "app", "code"))));
        idle();
        // With only platform 99 nothing is served, and the error has platform 0 and code -2005001.
        assertArrayEquals(new Object[]{0, -2005001, "no ad match"}, t.args("onError"));
    }

    @Test
    public void refusedOrFailedRewardCallbackGrantsNothing() throws Exception {
        AtomicInteger callbacks = new AtomicInteger();
        // Port 0 lets the system pick a free port. Every request gets a 200 answer with
        // {"code":0}, and only GET requests whose raw query holds data= count as reward callbacks.
        // String.valueOf turns a missing query into the text null instead of throwing.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            if (ex.getRequestMethod().equals("GET") && String.valueOf(ex.getRequestURI().getRawQuery()).contains("data=")) {
                callbacks.incrementAndGet();
            }
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        AdEventReporter.baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";

        loader().loadAds(groups(asList(slot(2, "gdt-app", "gdt-1"))));
        idle();
        ((TypeTwoAdTask) served()).showRewardVideoAd(t.activity);
        idleFor(5000);
        // One callback request reached the server, yet the expected calls below hold no onReward.
        waitFor(() -> callbacks.get() == 1);
        settleCallbacks();
        assertEquals(asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete", "onAdClosed"), t.calls);

        // The same server address with nothing listening: the callback fails.
        refusing.stop(0);
        t.calls.clear();
        t.callArgs.clear();
        // baseUrl still points at the stopped server, so the callback request for this KS ad
        // cannot connect.
        loader().loadAds(groups(asList(slot(10, "ks-app", "456"))));
        idle();
        ((RewardVideoAdapter) served()).showRewardVideoAd(t.activity);
        idleFor(5000);
        settleCallbacks();
        // The same calls as in the first part, again without onReward.
        assertEquals(asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete", "onAdClosed"), t.calls);
    }
}
