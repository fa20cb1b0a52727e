/*
 * Robolectric tests of event reporting, device identity and crash upload. reset clears the static
 * caches and singletons of the device-id classes and deletes the values file, so every test starts
 * with nothing stored. The tests cover loader events reaching the server, device ids and the
 * device snapshot, crash upload before the previous default handler, the five-minute limit on
 * device-info reports, and the order in which device-id stores are read. Several tests drive
 * static state directly and depend on that reset.
 */
package com.dralarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.dralarix.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ReportAndDeviceTest {
    /**
     * Granting or denying this permission decides whether the sticky broadcast takes part in the
     * device-id lookup.
     */
    static final String STICKY = "android.permission.BROADCAST_STICKY";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These statics outlive a single test, so without clearing them an id or report time from
        // an earlier test would be reused.
        DeviceIdProvider.cachedDeviceId = null;
        DeviceIdProvider.deviceInfo = null;
        DeviceIdProvider.lastReportTime = -1;
        PreferenceStore.instance = null;
        DeviceIdentity.instance = null;
        DeviceIdCache.isInit = false;
        DeviceIdCache.deviceId = null;
        new File(app.getFilesDir(), AdViewHelper.VALUES_FILE).delete();
    }

    /** The report of that event, as the server got it in form field data. */
    static JSONObject report(TestSupport t, int event) throws Exception {
        for (StandInServer.Request r : t.server.received()) {
            JSONObject data = new JSONObject(r.form.get("data"));
            if (data.getInt("event") == event) {
                assertEquals("POST", r.method);
                return data;
            }
        }
        throw new AssertionError("no report of event " + event);
    }

    @Test
    public void j12_loaderEventsReachServer() throws Exception {
        TestSupport t = new TestSupport();
        Object[] config = t.config(t.listener(FullScreenVideoAdListener.class), 1);
        // Kind 8 slots; the first has an empty code id and fails, so the second group's slot
        // loads.
        AdSlotConfig failing = TestSupport.slot((AdSlotConfig) config[0], 3, 8, 1, "tt-app", "TT", "");
        AdSlotConfig loading = TestSupport.slot((AdSlotConfig) config[0], 3, 8, 1, "tt-app", "TT", "tt-full-1");
        ((AdGroupListener) config[1]).loadAds(TestSupport.groups(Collections.singletonList(failing), Collections.singletonList(loading)));
        t.waitForEvents(7, 1);
        assertTrue(t.calls.contains("onFullScreenVideoAdLoad"));
        JSONObject error = report(t, 7);
        // The failed slot's report (event 7) carries its empty code id plus error fields, which
        // the successful load report (event 1) lacks.
        assertEquals("", error.getString("codeId"));
        assertTrue(error.has("errorCode") && error.has("errorDetail"));
        JSONObject load = report(t, 1);
        assertEquals("tt-full-1", load.getString("codeId"));
        assertFalse(load.has("errorCode"));
        t.server.stop();
    }

    @Test
    public void j13_deviceIdsAndInfo() throws Exception {
        TestSupport t = new TestSupport();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // A battery level of 45 on a scale of 100, reported as charging, is made the sticky
        // battery intent read by the snapshot below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network is given a VPN transport, which the snapshot reports as isVpnActive
        // 1.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        AdSdkInitializer.initFusionSdk(t.activity);
        String id = DeviceIdentity.getInstance().getDeviceId();
        // The device id is the name-based UUID of the Android id's bytes, for example the UUID of
        // "android-1".
        assertEquals(UUID.nameUUIDFromBytes("android-1".getBytes()).toString(), id);
        // The id is also persisted in preferences, under a key that StringKeys.resolve derives.
        assertEquals(id, PreferenceStore.getInstance(app).sp.getString(StringKeys.resolve(DeviceStrings.DEVICE_ID_KEY), null));

        DeviceInfo4 snapshot = new DeviceInfo4(app);
        assertEquals(id, snapshot.deviceId);
        assertEquals(45, snapshot.batteryLevel);
        assertEquals(1, snapshot.isVpnActive);
        assertEquals(0, snapshot.isAccessibilityEnabled); // charging, with no accessibility service on
        assertEquals("android-1", snapshot.androidId);
        // The CPU ABIs are reported as one comma-separated string.
        assertEquals(String.join(",", Build.SUPPORTED_ABIS), DeviceInfo6.getCpuAbis());

        DeviceIdRequest idRequest = new DeviceIdRequest();
        // create returns a JSON string whose id field is the device id.
        assertEquals(id, new JSONObject((String) idRequest.create(app)).getString("id"));
        DeviceIdProvider.setTempUserId("temp-user-1");
        DeviceInfoRequest infoRequest = new DeviceInfoRequest();
        assertEquals("temp-user-1", new JSONObject((String) infoRequest.create(app)).getString("userId"));
        // The temp user id is cleared so it cannot show up in later tests.
        DeviceIdProvider.setTempUserId(null);
        t.server.stop();
    }

    @Test
    public void j14_crashIsUploadedBeforeTheDefaultHandler() throws Exception {
        TestSupport t = new TestSupport();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Object> seen = new ArrayList<>();
        // The handler set before installing runs last and throws, so CrashHandler never reaches killProcess/System.exit.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            seen.add(error);
            // The number of requests already received when the previous handler runs is recorded
            // to prove the upload came first.
            seen.add(t.server.received().size());
            throw new IllegalStateException("stop before the process ends");
        });
        try {
            CrashHandler handler = new CrashHandler(app);
            RuntimeException crash = new RuntimeException("crash-1", new IllegalArgumentException("cause-1"));
            // An exception thrown on a new thread goes uncaught and so reaches the default handler
            // chain; join is bounded at 5 s.
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join(5000);
            assertFalse(thread.isAlive());
            assertSame(crash, seen.get(0));
            // Exactly one request, the crash upload, had arrived before the previous handler ran.
            assertEquals(1, seen.get(1));
            assertEquals(Build.MODEL, handler.crashInfo.getString("MODEL"));
            assertEquals(app.getPackageName(), handler.crashInfo.getString("pN"));
            // The ex field holds the trace, including the cause's message.
            assertTrue(handler.crashInfo.getString("ex").contains("cause-1"));
            StandInServer.Request upload = t.server.received().get(0);
            assertEquals(handler.crashInfo.getString("ex"), new JSONObject(upload.form.get("data")).getString("ex"));
        } finally {
            // Restoring the saved handler keeps later tests from running the throwing one.
            Thread.setDefaultUncaughtExceptionHandler(saved);
            t.server.stop();
        }
    }

    static void drainExecutor() throws Exception {
        // Waiting for an empty task relies on the report tasks submitted earlier having finished
        // by then.
        DeviceIdProvider.executor.submit(() -> { }).get();
    }

    @Test
    public void deviceInfoIsReportedAtMostOnceInFiveMinutes() throws Exception {
        DeviceIdProvider.reportDeviceInfo(app);
        drainExecutor();
        String info = DeviceIdProvider.deviceInfo;
        assertNotNull(info);
        assertEquals(info, ConfigStore.getConfig(app));
        DeviceIdProvider.deviceInfo = null;
        // The report is also stored by ConfigStore, and loadConfig succeeds from it.
        assertTrue(new DeviceInfo5(app, null).loadConfig(app));

        DeviceIdProvider.lastReportTime -= 240000; // a call four minutes after the report is skipped
        DeviceIdProvider.reportDeviceInfo(app);
        drainExecutor();
        // deviceInfo stays null, showing the four-minute call was skipped.
        assertNull(DeviceIdProvider.deviceInfo);
        DeviceIdProvider.lastReportTime -= 120000; // six minutes after it, the next one runs
        DeviceIdProvider.reportDeviceInfo(app);
        // 240000 + 120000 ms puts the last report six minutes back, past the five-minute limit.
        drainExecutor();
        assertNotNull(DeviceIdProvider.deviceInfo);
    }

    String sticky() {
        // Registering a null receiver returns the current sticky intent, or null when none was
        // sent.
        Intent intent = app.registerReceiver(null, new IntentFilter(LookupStrings.STICKY_ACTION));
        return intent == null ? null : intent.getStringExtra(LookupStrings.EXTRA_DEVICE_ID);
    }

    @Test
    public void deviceIdLookupOrderAndWriteBack() {
        String key = LookupStrings.KEY_DEVICE_ID;
        shadowOf(app).grantPermissions(STICKY);
        // With nothing stored and a null fallback, the lookup returns null.
        assertNull(DeviceIdProvider.getDeviceId(app, null));
        // nothing stored: the fallback, written to both stores and the sticky broadcast
        assertEquals("fallback-1", DeviceIdProvider.getDeviceId(app, "fallback-1"));
        assertEquals("fallback-1", AdViewHelper.readValue(app, key));
        assertEquals("fallback-1", ConfigStore.readValue(app, key));
        assertEquals("fallback-1", sticky());
        // The cached id wins over a different fallback.
        assertEquals("fallback-1", DeviceIdProvider.getDeviceId(app, "fallback-2"));

        // the sticky broadcast before the stores
        DeviceIdProvider.cachedDeviceId = null;
        app.sendStickyBroadcast(new Intent(LookupStrings.STICKY_ACTION).putExtra(LookupStrings.EXTRA_DEVICE_ID, "sticky-3"));
        assertEquals("sticky-3", DeviceIdProvider.getDeviceId(app, "fallback-2"));
        assertEquals("sticky-3", AdViewHelper.readValue(app, key));
        assertEquals("sticky-3", ConfigStore.readValue(app, key));

        // without the broadcast: the file store, then the preferences, before the fallback
        shadowOf(app).denyPermissions(STICKY);
        DeviceIdProvider.cachedDeviceId = null;
        AdViewHelper.writeValue(app, key, "file-4");
        // Preferences still hold "sticky-3" here, so "file-4" winning shows the file store is read
        // before the preferences.
        assertEquals("file-4", DeviceIdProvider.getDeviceId(app, "fallback-2"));
        DeviceIdProvider.cachedDeviceId = null;
        new File(app.getFilesDir(), AdViewHelper.VALUES_FILE).delete();
        ConfigStore.writeValue(app, key, "prefs-5");
        assertEquals("prefs-5", DeviceIdProvider.getDeviceId(app, "fallback-2"));
        // A preferences hit is written back to the file store.
        assertEquals("prefs-5", AdViewHelper.readValue(app, key));
    }
}
