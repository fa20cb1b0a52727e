/*
 * Robolectric tests of banner mediation across slot groups, run against the test server and the
 * SDK classes used in tests. setUp builds a slot template and a loader for a banner listener, and
 * load passes groups to the loader, then drains the main looper. One test makes the first group
 * fail on an empty code id and expects the GDT banner from the next group in the container. The
 * other replaces the static TTAdSdk.manager with a wrapper so that one express code id fails to
 * render, and expects the next slot's ad. tearDown puts back a fresh manager so the wrapper does
 * not reach other tests.
 */
package com.dralarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dralarix.fusionsdk.ads.banner.BannerAdListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    TestSupport t;
    AdSlotConfig template;
    AdGroupListener loader;

    @Before
    public void setUp() {
        t = new TestSupport();
        // config returns the slot template at index 0 and the group loader at index 1.
        Object[] config = t.config(t.listener(BannerAdListener.class), 1);
        template = (AdSlotConfig) config[0];
        loader = (AdGroupListener) config[1];
    }

    @After
    public void tearDown() {
        // TTAdSdk.manager is static, so a manager swapped in by a test would otherwise stay for
        // later tests.
        TTAdSdk.manager = new TTAdManager();
        t.server.stop();
    }

    @SafeVarargs
    final void load(List<AdSlotConfig>... groups) {
        loader.loadAds(TestSupport.groups(groups));
        TestSupport.idle();
    }

    AdSlotConfig slot(int platform, int renderType, String codeId) {
        // Each slot takes the template's ad type, and its app id and name are made from the
        // platform number, e.g. platform 3 gives "app-3" and "name-3".
        return TestSupport.slot(template, platform, template.adType, renderType, "app-" + platform, "name-" + platform, codeId);
    }

    @Test
    public void bannerIsServedInContainerAfterFailedGroup() {
        // The first group has only a TT slot with an empty code id, which fails; in the second
        // group the GDT slot comes first and is served, so the TT slot after it never shows.
        load(Arrays.asList(slot(3, 0, "")), Arrays.asList(slot(2, 0, "gdt-banner"), slot(3, 0, "tt-banner")));

        assertEquals(1, t.container.getChildCount());
        UnifiedBannerView view = (UnifiedBannerView) t.container.getChildAt(0);
        TestSupport.click(view);
        // The close control is found by its tag inside the banner view; clicking it yields
        // onAdClosed.
        TestSupport.click(view.findViewWithTag("gdt_close"));
        assertEquals(Arrays.asList("onBannerAdLoad", "onAdShow", "onAdClicked", "onAdClosed"), t.calls);
        // Waits until the test server has received reports carrying each of these event numbers.
        t.waitForEvents(7, 1, 2, 3);
    }

    @Test
    public void renderFailureMovesToNextSlot() {
        TTAdSdk.manager = failingRender(TTAdSdk.manager, "render-fail");
        // Both slots are express banners (render type 1) in one group; the first fails to render,
        // so the second, "tt-express", must be the one shown.
        load(Arrays.asList(slot(3, 1, "render-fail"), slot(3, 1, "tt-express")));

        assertEquals(1, t.container.getChildCount());
        assertEquals("TT ad tt-express #1", ((TextView) t.container.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("onBannerAdLoad", "onAdShow"), t.calls);
        t.waitForEvents(7, 1, 2);
        // The failed render is also reported to the server, and the report carries the SDK's
        // message.
        assertTrue(t.server.received().toString().contains("render fail"));
    }

    // The TT stand-in renders every express ad; this one fails to render those of one code id.
    @SuppressWarnings("unchecked")
    static TTAdManager failingRender(TTAdManager real, String codeId) {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                TTAdNative adNative = real.createAdNative(context);
                // Only loadBannerExpressAd for the chosen code id is intercepted; every other call
                // on the native object falls through to the real one below.
                return proxy(TTAdNative.class, (p, m, a) -> {
                    if (m.getName().equals("loadBannerExpressAd") && codeId.equals(((AdSlot) a[0]).codeId)) {
                        TTAdNative.NativeExpressAdListener listener = (TTAdNative.NativeExpressAdListener) a[1];
                        // The load listener is wrapped so the ad list it receives can be swapped
                        // before the real listener sees it.
                        a[1] = proxy(TTAdNative.NativeExpressAdListener.class, (p2, m2, a2) -> {
                            if (m2.getName().equals("onNativeExpressAdLoad")) {
                                TTNativeExpressAd ad = ((List<TTNativeExpressAd>) a2[0]).get(0);
                                // A one-element array lets the lambda store the interaction
                                // listener, since a captured local can't be assigned.
                                TTNativeExpressAd.ExpressAdInteractionListener[] events = {null};
                                a2[0] = Collections.singletonList(proxy(TTNativeExpressAd.class, (p3, m3, a3) -> {
                                    if (m3.getName().equals("setExpressInteractionListener")) {
                                        events[0] = (TTNativeExpressAd.ExpressAdInteractionListener) a3[0];
                                    } else if (m3.getName().equals("render")) {
                                        // render() reports onRenderFail with code 107 to the saved
                                        // listener and returns without calling the real render, so
                                        // the ad never renders.
                                        events[0].onRenderFail(ad.getExpressAdView(), "template error", 107);
                                        return null;
                                    }
                                    // All other ad methods, including
                                    // setExpressInteractionListener after it is recorded, go on to
                                    // the real ad.
                                    return m3.invoke(ad, a3);
                                }));
                            }
                            return m2.invoke(listener, a2);
                        });
                    }
                    return m.invoke(adNative, a);
                });
            }
        };
    }

    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // A JDK dynamic proxy implementing only this interface; every call goes to the handler,
        // which decides whether to pass it on.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
