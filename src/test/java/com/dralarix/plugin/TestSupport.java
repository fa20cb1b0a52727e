package com.dralarix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.model.AdCode;
import com.dralarix.server.StandInServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's side of the tests: an activity with a container and skip view, listeners that record. */
public class TestSupport {
    public Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public FrameLayout container = new FrameLayout(activity);
    public TextView skipView = new TextView(activity);
    public StandInServer server;
    public List<String> calls = new ArrayList<>();
    public List<Object[]> callArgs = new ArrayList<>();

    public TestSupport() {
        try {
            server = StandInServer.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        activity.setContentView(container);
        AdEventReporter.baseUrl = server.baseUrl();
    }

    /** A host listener of the given type that records each call as "name" and its arguments. */
    @SuppressWarnings("unchecked")
    public <T extends CommonListener> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            calls.add(method.getName());
            callArgs.add(args == null ? new Object[0] : args);
            return null;
        });
    }

    /** The arguments of the first recorded call of that name. */
    public Object[] args(String name) {
        int i = calls.indexOf(name);
        return i < 0 ? null : callArgs.get(i);
    }

    /** Calls getAdFusionConfig as the host does and returns {template slot, loader}. */
    public Object[] config(CommonListener listener, int adCount) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("userId", "user-1");
        extra.put("ext", "ext-1");
        AdCode adCode = new AdCode("fusion-code", 640, 320, 360f, 0f, adCount, 1, extra);
        return FusionAdAdapter.getAdFusionConfig(new Object[]{activity, adCode, container, skipView, listener});
    }

    /** A slot of the host's server, with the template's values for what the server doesn't set. */
    public static AdSlotConfig slot(AdSlotConfig template, int platform, int adType, int renderType, String appId, String appName, String codeId) {
        AdSlotConfig slot = new AdSlotConfig();
        try {
            for (Field field : AdSlotConfig.class.getFields()) {
                field.set(slot, field.get(template));
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        slot.platform = platform;
        slot.adType = adType;
        slot.renderType = renderType;
        slot.appId = appId;
        slot.appName = appName;
        slot.codeId = codeId;
        slot.timeout = 3000;
        return slot;
    }

    @SafeVarargs
    public static List<List<AdSlotConfig>> groups(List<AdSlotConfig>... groups) {
        return Arrays.asList(groups);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The events of the reports the server stand-in has received, in order. */
    public List<Integer> events() {
        List<Integer> events = new ArrayList<>();
        for (StandInServer.Request request : server.received()) {
            String data = request.form.get("data");
            try {
                events.add(new org.json.JSONObject(data).getInt("event"));
            } catch (Exception e) {
                // not an event report
            }
        }
        return events;
    }

    /** Waits until the server stand-in has received reports of all these events. */
    public void waitForEvents(Integer... events) {
        waitFor(() -> events().containsAll(Arrays.asList(events)));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }
}
