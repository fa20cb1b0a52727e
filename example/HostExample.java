/*
 * Runs one ad job from a JSON file named by the host.input system property, using a Robolectric
 * activity to play the host app's part. It builds an AdCode and a proxy listener of the requested
 * interface, then asks FusionAdAdapter for a slot template and a group loader. Slot groups from
 * the JSON are loaded through that loader. The proxy logs every callback and collects the ads it
 * is handed, which show() later displays through the host's ad interfaces. Each listed action then
 * runs in order, followed by settle(), and every request the server received is printed at the
 * end.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralarix.fusionsdk.ads.banner.BannerAdListener;
import com.dralarix.fusionsdk.ads.entry.EntryElement;
import com.dralarix.fusionsdk.ads.entry.EntryElementListener;
import com.dralarix.fusionsdk.ads.entry.EntryPage;
import com.dralarix.fusionsdk.ads.entry.EntryPageListener;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.dralarix.fusionsdk.ads.nativ.NativeAd;
import com.dralarix.fusionsdk.ads.nativ.NativeAdListener;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAd;
import com.dralarix.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.ads.splash.SplashAd;
import com.dralarix.fusionsdk.ads.splash.SplashAdListener;
import com.dralarix.fusionsdk.ads.video.DrawVideoAd;
import com.dralarix.fusionsdk.ads.video.DrawVideoAdListener;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;
import com.dralarix.plugin.AdEventReporter;
import com.dralarix.plugin.AdGroupListener;
import com.dralarix.plugin.AdSlotConfig;
import com.dralarix.plugin.FusionAdAdapter;
import com.dralarix.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Does the host SDK's part, and no more, so that each ad job runs from its start:
 * mvn -q test -Dtest=HostExample -Dhost.input=example/reward.json (input format: README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Maps the job's "listener" value to the host listener interface that the proxy in run
     * implements; the value must be one of these eleven keys, since the proxy is built from the
     * looked-up class.
     */
    static final Map<String, Class<?>> LISTENERS = new HashMap<>();

    static {
        LISTENERS.put("splash", SplashAdListener.class);
        LISTENERS.put("banner", BannerAdListener.class);
        LISTENERS.put("interstitial", InterstitialAdListener.class);
        LISTENERS.put("native", NativeAdListener.class);
        LISTENERS.put("native-express", NativeExpressAdListener.class);
        LISTENERS.put("reward", RewardVideoAdListener.class);
        LISTENERS.put("full-screen", FullScreenVideoAdListener.class);
        LISTENERS.put("entry", EntryElementListener.class);
        LISTENERS.put("entry-page", EntryPageListener.class);
        LISTENERS.put("express-video", NativeExpressVideoAdListener.class);
        LISTENERS.put("draw-video", DrawVideoAdListener.class);
    }

    Activity activity;
    FrameLayout container;
    /**
     * Host-supplied skip control; it is passed to the adapter but not added to the container here,
     * so find() falls back to it for "skip" only when no shown view matches.
     */
    TextView skipView;
    /**
     * Activity launched by the ad during show(), kept so find() can search its window until it
     * finishes.
     */
    Activity adActivity;
    /**
     * Every non-View object and list element passed to any listener callback, in arrival order;
     * show() uses only the first.
     */
    List<Object> ads = new ArrayList<>();

    @Test
    public void run() throws Exception {
        JSONObject input = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("host.input"))), StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start();
        // Reports are posted only while baseUrl is non-empty, so it is set before any load can
        // report.
        AdEventReporter.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        skipView = new TextView(activity);
        skipView.setText("skip");

        Class<?> type = LISTENERS.get(input.getString("listener"));
        // The proxy is the host's listener: it logs each callback with a summary of its arguments,
        // collects the ads it is handed and returns null from every call.
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered locally: equals by identity, hashCode as 0, and toString
            // as the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            List<String> shown = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                // A list argument, such as a batch of loaded ads, adds each element to ads and
                // prints only its size.
                if (arg instanceof List) {
                    ads.addAll((List<?>) arg);
                    shown.add("list of " + ((List<?>) arg).size());
                } else if (arg instanceof String || arg instanceof Number || arg instanceof Boolean || arg == null) {
                    shown.add(String.valueOf(arg));
                } else {
                    // Views are printed but not collected, so a callback that carries a View never
                    // makes it a show() candidate.
                    if (!(arg instanceof View)) {
                        ads.add(arg);
                    }
                    Class<?> c = arg.getClass();
                    // Synthetic classes, such as lambdas, are printed under their first
                    // interface's name.
                    shown.add((c.isSynthetic() ? c.getInterfaces()[0] : c).getSimpleName());
                }
            }
            System.out.println("callback " + method.getName() + "(" + String.join(", ", shown) + ")");
            return null;
        });

        JSONObject code = input.getJSONObject("adCode");
        // userId and ext travel in the extra map. Missing fields fall back to optString's empty
        // string and optInt's 0, to 0 for the express sizes and to 1 for adCount.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("userId", code.optString("userId"));
        extra.put("ext", code.optString("ext"));
        AdCode adCode = new AdCode(code.optString("codeId"), code.optInt("imgWidth"), code.optInt("imgHeight"),
                (float) code.optDouble("expressWidth", 0), (float) code.optDouble("expressHeight", 0),
                code.optInt("adCount", 1), code.optInt("orientation"), extra);
        // The argument order is activity, code, container, skip view, listener; the result holds
        // the slot template at index 0 and the group loader, an AdGroupListener, at index 1.
        Object[] config = FusionAdAdapter.getAdFusionConfig(new Object[]{activity, adCode, container, skipView, listener});
        System.out.println("loader " + config[1].getClass().getSimpleName());

        List<List<AdSlotConfig>> groups = new ArrayList<>();
        JSONArray groupsJson = input.getJSONArray("groups");
        // Each inner JSON array becomes one group, e.g. [[{..},{..}],[{..}]] gives two groups
        // holding two slots and one slot.
        for (int g = 0; g < groupsJson.length(); g++) {
            List<AdSlotConfig> group = new ArrayList<>();
            JSONArray slots = groupsJson.getJSONArray(g);
            for (int s = 0; s < slots.length(); s++) {
                group.add(slot((AdSlotConfig) config[0], slots.getJSONObject(s)));
            }
            groups.add(group);
        }
        ((AdGroupListener) config[1]).loadAds(groups);
        // Lets load requests, main-looper callbacks and report posts finish before any action
        // runs.
        settle();

        JSONArray actions = input.optJSONArray("actions");
        // actions is optional; without it the job ends after the load.
        for (int i = 0; actions != null && i < actions.length(); i++) {
            String action = actions.getString(i);
            System.out.println("action " + action);
            // Settling after each action lets its callbacks and reports land before the next
            // action looks for views.
            perform(action);
            settle();
        }
        System.out.println("server received:");
        for (StandInServer.Request request : server.received()) {
            System.out.println("  " + request);
        }
        server.stop();
    }

    /** The server's slot, with the template's values for what it doesn't set. */
    static AdSlotConfig slot(AdSlotConfig template, JSONObject json) throws Exception {
        // Starts from a copy of every public field of the template, so keys the JSON omits keep
        // the template's values.
        AdSlotConfig slot = new AdSlotConfig();
        for (Field field : AdSlotConfig.class.getFields()) {
            field.set(slot, field.get(template));
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A key that names no public field throws NoSuchFieldException and fails the run.
            Field field = AdSlotConfig.class.getField(key);
            Class<?> t = field.getType();
            // Converts by field type: int, long, float (read as double and narrowed) and boolean;
            // any other type is read as a string. E.g. {"platform": 3} sets the int 3.
            Object value = t == int.class ? (Object) json.getInt(key) : t == long.class ? (Object) json.getLong(key)
                    : t == float.class ? (Object) (float) json.getDouble(key) : t == boolean.class ? (Object) json.getBoolean(key) : json.getString(key);
            field.set(slot, value);
        }
        return slot;
    }

    /** Runs the main looper for a second of real time, so background requests finish. */
    static void settle() throws InterruptedException {
        // 50 rounds of idle plus a 20 ms sleep take about one second; background threads can post
        // results during each sleep, and the next idle runs them.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void perform(String action) throws Exception {
        // "wait 500" drops its four letters and trims to 500 ms; idleFor advances the looper clock
        // and runs tasks due in that span, such as ad timeouts.
        if (action.startsWith("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(action.substring(4).trim())));
        } else if (action.equals("show")) {
            show();
        } else {
            // Any other action names a control to tap, or "click" for the ad itself.
            View target = find(action);
            System.out.println(target == null ? "  nothing to " + action : "  " + action + " " + target.getClass().getSimpleName());
            if (target != null) {
                target.performClick();
            }
        }
    }

    /** Shows the ad the load delivered through the host's ad interface; a view ad goes into the container. */
    void show() {
        if (ads.isEmpty()) {
            System.out.println("  no ad to show");
            return;
        }
        // Only the first collected ad is shown; later ones stay unused.
        Object ad = ads.get(0);
        // Checks run in this order, so an ad implementing more than one of these interfaces takes
        // the first branch that matches.
        if (ad instanceof RewardVideoAd) {
            ((RewardVideoAd) ad).showRewardVideoAd(activity);
        } else if (ad instanceof FullScreenVideoAd) {
            ((FullScreenVideoAd) ad).showAd(activity);
        } else if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show(activity);
        } else if (ad instanceof SplashAd) {
            ((SplashAd) ad).show();
        } else if (ad instanceof NativeExpressAd) {
            // The view is attached before render() is called.
            addView(((NativeExpressAd) ad).getNativeExpressView());
            ((NativeExpressAd) ad).render();
        } else if (ad instanceof DrawVideoAd) {
            addView(((DrawVideoAd) ad).getNativeExpressView());
            ((DrawVideoAd) ad).render();
        } else if (ad instanceof NativeExpressVideoAd) {
            addView(((NativeExpressVideoAd) ad).getNativeExpressView());
            ((NativeExpressVideoAd) ad).render();
        } else if (ad instanceof NativeAd) {
            // No view comes from a NativeAd here, so a TextView holding its title is added and
            // registered with the container for interaction.
            TextView view = new TextView(activity);
            view.setText(((NativeAd) ad).getTitle());
            container.addView(view);
            ((NativeAd) ad).registerViewForInteraction(container, view);
        } else if (ad instanceof EntryElement) {
            addView(((EntryElement) ad).getEntryView());
        } else if (ad instanceof EntryPage) {
            addView(((EntryPage) ad).getEntryPageView());
        }
        // Idling first lets a show that posts its activity start take effect before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only an intent with an explicit component can be built; the activity is created and
        // resumed so its views exist for find().
        if (started != null && started.getComponent() != null) {
            try {
                adActivity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                System.out.println("  ad activity " + adActivity.getClass().getSimpleName());
            } catch (ClassNotFoundException e) {
                // A component whose class cannot be loaded is only logged.
                System.out.println("  started " + started);
            }
        }
    }

    void addView(View view) {
        // Null views are skipped, as are views already attached elsewhere, since adding a view
        // that has a parent throws.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    /** The view a user would tap: a skip or close control, or else the ad itself. */
    View find(String action) {
        // Search order is the showing dialog, then the ad activity unless it is finishing, then
        // the host container; the first root with a match wins.
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (adActivity != null && !adActivity.isFinishing()) {
            roots.add(adActivity.getWindow().getDecorView());
        }
        roots.add(container);
        for (View root : roots) {
            View found = search(root, action);
            if (found != null) {
                return found;
            }
        }
        // A skip that matches no shown view taps the host's skipView; every other action yields
        // null.
        return action.equals("skip") ? skipView : null;
    }

    static View search(View view, String action) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched before the view itself, so the deepest matching view wins over
            // a clickable parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), action);
                if (found != null) {
                    return found;
                }
            }
        }
        // The label joins the tag, which reads "null" when unset, with a TextView's text,
        // lower-cased; e.g. text "Skip 5s" gives "null skip 5s".
        String label = (view.getTag() + " " + (view instanceof TextView ? ((TextView) view).getText() : "")).toLowerCase();
        boolean control = Arrays.asList("skip", "close", "×").stream().anyMatch(label::contains);
        // A plain click takes the first clickable view that is not a skip or close control.
        if (action.equals("click")) {
            return view.hasOnClickListeners() && !control ? view : null;
        }
        // Other actions need the action word in the label; "close" also matches a view labelled
        // with ×.
        return view.hasOnClickListeners() && (label.contains(action) || action.equals("close") && label.contains("×")) ? view : null;
    }
}
