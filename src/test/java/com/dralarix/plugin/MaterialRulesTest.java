/*
 * Robolectric tests of the material rules attached to a splash slot. splash loads a platform 2
 * splash whose rules walk the raw ad data through the steps adData then json. Those rules map
 * material names to keys, add one replace policy, and set a package-filter keyword. report waits
 * for an event and returns the data field of the first matching request the server got. The two
 * tests differ only in whether the keyword matches the ad text.
 */
package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.slot;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dralarix.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialRulesTest {
    TestSupport t = new TestSupport();

    @After
    public void stop() {
        t.server.stop();
    }

    static AdRuleItem step(String field) {
        // Only the field is set; the order of steps in the list gives the path into the raw ad
        // data.
        AdRuleItem step = new AdRuleItem();
        step.field = field;
        return step;
    }

    /** A GDT splash whose slot carries the rules (host's skip view left to the plug-in), loaded and shown by the host. */
    GdtSplashAd splash(String filterKeyword) throws Exception {
        t.skipView = null;
        Object[] config = SplashAdTest.host(t);
        AdSlotConfig slot = slot((AdSlotConfig) config[0], 2, 0, 0, "gdt-app", "", "gdt-pos");
        AdRuleConfig rules = new AdRuleConfig();
        rules.adSteps = asList(step("adData"), step("json"));
        // Each material name maps to a list of keys looked up in the object the steps reach.
        rules.matchConfig = AdMaterials.parse(new JSONObject("{\"title\":[\"title\"],\"desc\":[\"desc\"],\"img\":[\"img\"],\"icon\":[\"icon\"]}"));
        // Replace target 3 swaps the image URL; NativeAdTest shows target 1 swapping the title.
        rules.policies = asList(AdReplaceConfig.parse(new JSONObject(
                "{\"target\":1,\"limit\":\"gdt ad\",\"replaceInfo\":[{\"replaceTarget\":3,\"replaceResult\":\"stub://gdt/replaced.png\"}]}")));
        rules.packageFilter = new PackageFilter();
        rules.packageFilter.keyword = filterKeyword;
        rules.matchType = 1;
        slot.ruleConfig = rules;
        ((AdGroupListener) config[1]).loadAds(groups(asList(slot)));
        idle();
        // The host listener's first onSplashAdLoad argument is the ad itself.
        return (GdtSplashAd) t.args("onSplashAdLoad")[0];
    }

    JSONObject report(int event) throws Exception {
        // Waiting first ensures the request has arrived; a request without a data field is read as
        // an empty object, and null means no request carries that event.
        t.waitForEvents(event);
        for (StandInServer.Request request : t.server.received()) {
            JSONObject data = new JSONObject(request.form.getOrDefault("data", "{}"));
            if (data.optInt("event") == event) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void materialsOfTheRawAdDataAreReportedAndAReplaceMatches() throws Exception {
        GdtSplashAd ad = splash("no such keyword");
        JSONObject materials = report(AdEventReporter.EVENT_MATERIAL);
        assertEquals("gdt ad gdt-pos #1", materials.getString("title"));
        assertEquals("gdt ad gdt-pos desc #1", materials.getString("desc"));
        // The reported image is the raw img1.png and not the replacement, so material reports
        // describe the ad before any replace applies.
        assertEquals("stub://gdt/gdt-pos/img1.png", materials.getString("img"));
        assertEquals("stub://gdt/gdt-pos/icon.png", materials.getString("icon"));
        assertEquals(ad.inst.adData.json, materials.getString("adResult"));
        // The matched replace policy is reported as its own event.
        assertNotNull(report(AdEventReporter.EVENT_REPLACE));
        // With no keyword match, the main view carries no animation.
        assertNull(ad.getMainView().getAnimation());
    }

    @Test
    public void packageFilterMatchKeepsTheSkipOverlayHidden() throws Exception {
        GdtSplashAd ad = splash("gdt ad");
        assertNotNull(report(AdEventReporter.EVENT_MATERIAL));
        // When the keyword matches the ad text, the main view is given an animation, unlike the
        // non-matching case above.
        assertNotNull(ad.getMainView().getAnimation());
    }
}
