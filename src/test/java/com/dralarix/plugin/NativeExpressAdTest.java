/*
 * Robolectric tests of native express ads, served as views, delivered to a
 * NativeExpressAdListener. load builds slots of kind 6 from position rows, splits them into one or
 * two groups, and loads them through the manager. Tests then render, attach and click the served
 * views and check which loaders were destroyed. They also cover a loader loaded twice and the HTML
 * template path, where console messages from the web view drive render success.
 */
package com.dralarix.plugin;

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
import android.webkit.ConsoleMessage;
import android.widget.TextView;

import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressAdTest {
    TestSupport t;

    @Before
    public void setUp() {
        t = new TestSupport();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    /** Loads the groups through the loader getAdFusionConfig gives the host; returns the loader. */
    NativeExpressAdManager load(int adCount, int[][] positions, String... codeIds) {
        // adCount is the number of ads the host asks for and is passed straight to config.
        Object[] config = t.config(t.listener(NativeExpressAdListener.class), adCount);
        AdSlotConfig template = (AdSlotConfig) config[0];
        NativeExpressAdManager loader = (NativeExpressAdManager) config[1];
        List<AdSlotConfig> first = new java.util.ArrayList<>(), second = new java.util.ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            // {group, platform, renderType}
            (positions[i][0] == 0 ? first : second).add(slot(template, positions[i][1], 6, positions[i][2], "app-1", "app", codeIds[i]));
        }
        // groups takes varargs, so a single group is passed alone when no row targets group 1.
        loader.loadAds(second.isEmpty() ? groups(first) : groups(first, second));
        idle();
        return loader;
    }

    @SuppressWarnings("unchecked")
    List<NativeExpressAd> served() {
        return (List<NativeExpressAd>) t.args("onNativeExpressAdLoad")[0];
    }

    @Test
    public void nativeExpressAdOfNextGroupRendersShowsClicksClosesAndOthersAreDestroyed() {
        // Group 1 fails (TT, no code id); in group 2 position 0 fails after 1..3 have loaded (GDT posts its error),
        // 1 is served, 2 (a template, never rendered) and 3 are destroyed.
        NativeExpressAdManager loader = load(1, new int[][]{{0, 3, 1}, {1, 2, 1}, {1, 2, 1}, {1, 3, 2}, {1, 2, 1}}, "", "", "gdt-1", "tt-native", "gdt-2");
        NativeExpressAd ad = served().get(0);
        NativeExpressADView view = (NativeExpressADView) ad.getNativeExpressView();
        assertEquals("gdt ad gdt-1 #1", ((TextView) view.getChildAt(0)).getText().toString());
        // Index 3 of loadedAds is the loader for position 3, and its view's destroyed flag shows
        // that loaders not served are torn down.
        assertTrue(((NativeExpressADView) loader.loadedAds.get(3).get(0).getNativeExpressView()).destroyed);
        assertFalse(view.destroyed);

        // Rendering must come before attaching; attaching the view to the container then produces
        // onAdShow.
        ad.render();
        idle();
        t.container.addView(view);
        idle();
        TestSupport.click(view);
        // The close control is found by its tag; clicking it gives onAdClosed, called with the
        // same ad object that was served.
        TestSupport.click(view.findViewWithTag("gdt_close"));
        assertEquals(asList("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow", "onAdClicked", "onAdClosed"), t.calls);
        assertSame(ad, t.args("onAdClosed")[0]);
        t.waitForEvents(7, 1, 2, 3);
    }

    @Test
    public void slotFailingWhileItsGroupStartsLeavesTheGroupToItsOtherSlots() {
        // The GDT template of kind 6 fails at once; the TT slot started after it in the same group is served.
        load(2, new int[][]{{0, 2, 2}, {0, 3, 1}}, "gdt-template", "tt-1");
        // One load callback carries both requested ads, even though the other slot failed while
        // the group started.
        assertEquals(asList("onNativeExpressAdLoad"), t.calls);
        assertEquals(2, served().size());
        assertEquals("TT ad tt-1 #1", ((TextView) served().get(0).getNativeExpressView()).getText().toString());
    }

    @Test
    public void renderType1LoadsGdtOnPlatform2AndTtOnPlatform3() {
        load(1, new int[][]{{0, 2, 1}}, "gdt-1");
        assertTrue(served().get(0).getNativeExpressView() instanceof NativeExpressADView);

        // t is shared between the two loads, so the records are cleared to check the second load
        // alone.
        t.calls.clear();
        t.callArgs.clear();
        load(1, new int[][]{{0, 3, 1}}, "tt-1");
        NativeExpressAd ad = served().get(0);
        View view = ad.getNativeExpressView();
        assertEquals("TT ad tt-1 #1", ((TextView) view).getText().toString());
        ad.render();
        idle();
        t.container.addView(view);
        TestSupport.click(view);
        assertEquals(asList("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow", "onAdClicked"), t.calls);
    }

    @Test
    public void gdtLoaderLoadedAgainKeepsItsFirstAdsInTheirCallbacks() {
        AdSlotConfig slot = slot((AdSlotConfig) t.config(t.listener(NativeExpressAdListener.class), 1)[0], 2, 6, 1, "app-1", "app", "gdt-1");
        // This test uses the loader directly, with a NativeAdCallback listener, without going
        // through the manager.
        NativeExpressAdLoader2 loader = new NativeExpressAdLoader2(t.activity, slot, t.listener(NativeAdCallback.class));
        loader.loadAd();
        idle();
        NativeExpressAd first = served().get(0);
        // A second load must not rebind the first ad's callbacks, so clicking the first view still
        // reports the first ad.
        loader.loadAd();
        idle();
        TestSupport.click(first.getNativeExpressView());
        assertSame(first, t.args("onAdClicked")[0]);
    }

    @Test
    public void templateRendersOnItsConsoleMessageOrFailsAfterRenderTimeout() {
        Object[] config = t.config(t.listener(NativeExpressAdListener.class), 2);
        AdSlotConfig slot = slot((AdSlotConfig) config[0], 3, 6, 2, "app-1", "app", "tt-native");
        // renderTimeout is in milliseconds and bounds how long a template ad waits for its render
        // message.
        slot.renderTimeout = 1000;
        slot.templateHtml = "<div id='ad'></div>";
        ((NativeExpressAdManager) config[1]).loadAds(groups(asList(slot)));
        idle();
        NativeExpressAd rendered = served().get(0), late = served().get(1);
        rendered.render();
        late.render();
        ViewGroup container = (ViewGroup) rendered.getNativeExpressView();
        AdWebView web = (AdWebView) container.getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The loaded HTML holds the ad data, such as the title, followed by the template HTML,
        // which comes last.
        assertTrue(html, html.contains("title:'TT ad tt-native #1'") && html.endsWith(slot.templateHtml));

        // Only the first ad's web view gets the render message; the late ad gets none, so after
        // idleFor(1000) its 1000 ms render timeout fires onRenderFail.
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("onRenderSuccess", "", 1, ConsoleMessage.MessageLevel.LOG));
        t.container.addView(container);
        idleFor(1000);
        // Clicks also arrive as console messages from the page.
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("onAdClicked", "", 1, ConsoleMessage.MessageLevel.LOG));
        idle();
        assertEquals(asList("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow", "onRenderFail", "onAdClicked"), t.calls);
        assertSame(rendered, t.args("onRenderSuccess")[0]);
        assertSame(late, t.args("onRenderFail")[0]);
        assertSame(rendered, t.args("onAdClicked")[0]);
        t.waitForEvents(1, 2, 7, 3);
    }
}
