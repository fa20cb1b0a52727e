/*
 * Robolectric tests of native ads delivered to a NativeAdListener. One test serves two platform 2
 * ads after a failed first group, checks their materials with a replace rule applied to one, then
 * drives video playback, exposure and clicks. The other loads a platform 1 ad from the server and
 * checks its three click outcomes in turn: opening a landing page, starting a download and
 * launching an installed app. All results are read from t.calls and the server's received
 * requests.
 */
package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.idleFor;
import static com.dralarix.plugin.TestSupport.slot;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.FrameLayout;

import com.dralarix.fusionsdk.activity.ADActivity;
import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;
import com.dralarix.server.StandInServer;
import com.qq.e.ads.nativ.MediaView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    TestSupport t;

    @Before
    public void setUp() {
        t = new TestSupport();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    @SuppressWarnings("unchecked")
    List<NativeAd> served() {
        // The first onNativeAdLoad argument is the list of served ads, in order.
        return (List<NativeAd>) t.args("onNativeAdLoad")[0];
    }

    /** The host's ad card: a frame in its container holding a click view. */
    FrameLayout card() {
        FrameLayout card = new FrameLayout(t.activity);
        // Adding the card to the host container puts it in a window, which exposure and clicks
        // need.
        t.container.addView(card);
        return card;
    }

    @Test
    public void nativeAdsOfNextGroupCarryTheirMaterialsBindClicksExposureAndVideo() throws Exception {
        // Two ads are requested, so the single platform 2 slot serves both.
        Object[] config = t.config(t.listener(NativeAdListener.class), 2);
        AdSlotConfig template = (AdSlotConfig) config[0];
        // Arguments after the template: platform 2, kind 3 (native), render type 1, app id, name
        // and code id.
        AdSlotConfig gdt = slot(template, 2, 3, 1, "gdt-app", "", "gdt-video");
        gdt.ruleConfig = new AdRuleConfig();
        // The limit '#2' matches the second ad but not the first, as the first keeps its original
        // title; the replacement covers the title and image, while the description stays "desc
        // #2".
        gdt.ruleConfig.policies = asList(AdReplaceConfig.parse(new JSONObject(
                "{target:1,limit:'#2',replaceInfo:[{replaceTarget:1,replaceResult:'Rule title'},{replaceTarget:3,replaceResult:'stub://rule/img.png'}]}")));
        ((NativeAdWrapper) config[1]).loadAds(groups(asList(slot(template, 3, 3, 1, "tt-app", "tt", "")), asList(gdt)));
        idle();

        NativeAd video = served().get(0), image = served().get(1);
        assertEquals(asList("gdt ad gdt-video #1", "gdt ad gdt-video desc #1", "stub://gdt/gdt-video/icon.png", "stub://gdt/gdt-video/img1.png"),
                asList(video.getTitle(), video.getDesc(), video.getIconUrl(), video.getImageUrl()));
        assertEquals(asList(1280, 720, 2), asList(video.getWidth(), video.getHeight(), video.getCreativeType()));
        assertEquals(asList("Rule title", "gdt ad gdt-video desc #2", "stub://rule/img.png"), asList(image.getTitle(), image.getDesc(), image.getImageUrl()));
        // The image URL list reflects the replaced image, not the original.
        assertEquals(asList("stub://rule/img.png"), image.getImageUrls());
        assertEquals(null, image.getVideoView());

        List<String> videoEvents = new ArrayList<>();
        // The proxy records each method name; add returns true, but the ternary yields null either
        // way, so every listener method returns null.
        video.setNativeVideoListener((NativeAd.NativeVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeAd.NativeVideoListener.class}, (p, m, a) -> videoEvents.add(m.getName()) ? null : null));
        FrameLayout card = card();
        MediaView media = (MediaView) video.getVideoView();
        card.addView(media);
        video.registerViewForInteraction(card, card);
        // Five seconds of clock time lets the video load, start and play through to completion.
        idleFor(5000);
        TestSupport.click(card);
        assertEquals(asList("onNativeAdLoad", "onAdShow", "onAdClicked"), t.calls);
        assertEquals(asList("onVideoLoad", "onVideoStart", "onVideoComplete"), videoEvents);
        // Event 7 is the first group's failure; the rest come from the served video ad.
        t.waitForEvents(7, 1, 2, 3);
    }

    @Test
    public void adxAdFromServerTracksAndClickOpensLandingPageDownloadsOrLaunchesApp() {
        Object[] config = t.config(t.listener(NativeAdListener.class), 1);
        ((NativeAdWrapper) config[1]).loadAds(groups(asList(slot((AdSlotConfig) config[0], 1, 3, 1, "adx-app", "adx-key", "adx-1"))));
        // The ad comes from a server round trip, so the test waits rather than idles.
        t.waitFor(() -> t.calls.contains("onNativeAdLoad"));
        // The first received request is the ad request: a POST with a JSON object body.
        StandInServer.Request request = t.server.received().get(0);
        assertEquals("POST", request.method);
        assertTrue(request.body, request.body.startsWith("{"));
        String base = t.server.baseUrl();
        // Casting to the concrete wrapper exposes adData and downloadTask for the click scenarios
        // below.
        NativeAdLoader2.NativeAdWrapper ad = (NativeAdLoader2.NativeAdWrapper) served().get(0);
        // Icon and image URLs are relative to the server base URL, and the size comes from the ad
        // data.
        assertEquals(asList("ADX ad #1", base + "icon.png", base + "image.png", 640, 360),
                asList(ad.getTitle(), ad.getIconUrl(), ad.getImageUrl(), ad.getWidth(), ad.getHeight()));

        FrameLayout card = card();
        ad.registerViewForInteraction(card, card);
        TestSupport.click(card);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With the default click action, a click opens ADActivity with the landing URL.
        Intent landing = app.getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(base + "landing", landing.getStringExtra("landUrl"));

        // Click action 2 turns the same click into a DownloadManager request.
        ad.adData.clickAction = 2;
        TestSupport.click(card);
        DownloadManager downloads = (DownloadManager) t.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long firstId = ad.downloadTask.downloadId;
        // Broadcasting completion of the first download id ends that task, so the next click
        // enqueues a new request with a different id.
        t.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, firstId));
        idle();
        TestSupport.click(card);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertNotEquals(firstId, ad.downloadTask.downloadId); // the second download is the one awaited

        // Once the advertised package is installed with a launcher activity, the click launches
        // that app instead.
        ad.adData.openAction.packageName = "com.example.advertised";
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.advertised";
        shadowOf(t.activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = "com.example.advertised.Main";
        shadowOf(t.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);
        TestSupport.click(card);
        assertEquals(info.packageName, app.getNextStartedActivity().getComponent().getPackageName());
        // Each of the four clicks reports onAdClicked, whatever the outcome.
        assertEquals(asList("onNativeAdLoad", "onAdShow", "onAdClicked", "onAdClicked", "onAdClicked", "onAdClicked"), t.calls);
        t.waitForEvents(1, 2, 3);
        // Show and click tracking arrive as requests whose whole query is e=show or e=click.
        t.waitFor(() -> t.server.received().stream().anyMatch(r -> "e=show".equals(r.query))
                && t.server.received().stream().anyMatch(r -> "e=click".equals(r.query)));
    }
}
