/*
 * Robolectric tests of KS entry mediation for two host listener types: a list of entry elements
 * and a single entry page. load starts two groups, a first KS slot with an empty position id that
 * fails and a second group whose first slot (8001) is served, then drains the looper. Each test
 * checks the served view's text, and done asserts that the load callback was the host's only call,
 * waits for the server's reports and stops the server.
 */
package com.dralarix.plugin;

import static com.dralarix.plugin.TestSupport.groups;
import static com.dralarix.plugin.TestSupport.idle;
import static com.dralarix.plugin.TestSupport.slot;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.entry.EntryElement;
import com.dralarix.fusionsdk.ads.entry.EntryElementListener;
import com.dralarix.fusionsdk.ads.entry.EntryPage;
import com.dralarix.fusionsdk.ads.entry.EntryPageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void entryElements() {
        TestSupport t = load(EntryElementListener.class);
        // The first argument of onEntryLoad is the list of elements; only one element comes back,
        // not one per slot of the group.
        List<?> elements = (List<?>) t.args("onEntryLoad")[0];
        assertEquals(1, elements.size());
        // The text shows that code 8001, the second group's first slot, was served and not 8002.
        assertEquals("KS entry 8001", DrawVideoTest.text(((EntryElement) elements.get(0)).getEntryView()));
        done(t, "onEntryLoad");
    }

    @Test
    public void entryPage() {
        TestSupport t = load(EntryPageListener.class);
        assertEquals("KS page 8001", DrawVideoTest.text(((EntryPage) t.args("onEntryPageLoad")[0]).getEntryPageView()));
        done(t, "onEntryPageLoad");
    }

    /** Group 1 (a KS slot without a position id) fails; group 2's first position is served. */
    static TestSupport load(Class<? extends CommonListener> type) {
        TestSupport t = new TestSupport();
        Object[] config = t.config(t.listener(type), 1);
        AdSlotConfig tpl = (AdSlotConfig) config[0];
        ((AdGroupListener) config[1]).loadAds(groups(asList(slot(tpl, 10, 0, 0, "app", "name", "")),
                asList(slot(tpl, 10, 0, 0, "app", "name", "8001"), slot(tpl, 10, 0, 0, "app", "name", "8002"))));
        idle();
        return t;
    }

    static void done(TestSupport t, String load) {
        // Any call other than the load, such as an error from the failed first group, would break
        // this equality.
        assertEquals(asList(load), t.calls);
        // Waits until the server has received reports carrying event numbers 7 and 1.
        t.waitForEvents(7, 1);
        t.server.stop();
    }
}
