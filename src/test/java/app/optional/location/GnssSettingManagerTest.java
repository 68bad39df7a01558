/*
 * Tests GNSS setting updates against the local server. Each test runs
 * GnssSettingManager.updateSettings, waits for both location executors, then inspects
 * GnssRuntimeConfig, the preferences cache and the requests the server received. The server always
 * offers level 3 with a 20 second interval, so values from a cached or app-supplied setting are
 * easy to tell apart from a fresh fetch.
 */
package app.optional.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ttgame.module.location.LocationExample;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GnssSettingManagerTest {
    private Application application;
    private SdkServer server;
    private GnssRuntimeConfig config;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = LocationExample.startHost(application);
        server.gnssSetting = setting(3, 20);
        // Clearing received after startHost means each test counts only its own requests.
        server.received.clear();
        config = GnssRuntimeConfig.getInstance();
        // The config is a process-wide singleton, so level and interval are reset to keep one
        // test's applied values from passing the next test.
        config.level = 0;
        config.intervalMs = 0;
    }

    private static JsonObject setting(int level, long intervalSeconds) {
        JsonObject setting = new JsonObject();
        setting.addProperty("level", level);
        setting.addProperty("count", 4);
        setting.addProperty("mode", 1);
        setting.addProperty("limit", 5);
        setting.addProperty("intervalSeconds", intervalSeconds);
        return setting;
    }

    private void update() throws Exception {
        new GnssSettingManager(application).updateSettings();
        // Work is drained before network, so a request that a work task queued is also waited for.
        LocationExecutors.getInstance().workExecutor.submit(() -> { }).get();
        LocationExecutors.getInstance().networkExecutor.submit(() -> { }).get();
    }

    private GnssSettingRecord cached() {
        return GnssSettingCache.getInstance(application).store.read();
    }

    @Test
    public void withoutACacheTheServersSettingIsAppliedAndCached() throws Exception {
        update();

        assertEquals(3, config.level);
        assertEquals(5, config.limit);
        // The 20 seconds from the server become 20000 milliseconds.
        assertEquals(20000, config.intervalMs);
        // The cache keeps the encoded setting, and its decoded text matches the server's JSON
        // exactly.
        assertEquals(setting(3, 20).toString(), LocationUploader.decode(cached().content));
        assertEquals(1, server.received.size());
    }

    @Test
    public void aFreshCacheIsAppliedWithoutARequest() throws Exception {
        // A record saved now is fresh, so level 7 and 9 s (9000 ms) are applied without any
        // request.
        GnssSettingCache.getInstance(application).save(LocationUploader.encode(setting(7, 9)));
        update();

        assertEquals(7, config.level);
        assertEquals(9000, config.intervalMs);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void aCacheOver12HoursOldIsFetchedAgainAndRemoved() throws Exception {
        // 13 × 3600 = 46800 seconds back, which is past the 12 hour limit named in the test.
        long old = System.currentTimeMillis() / 1000 - 13 * 3600;
        // The entry is written directly because save() always stamps the current time. commit()
        // makes the write finish before update runs.
        application.getSharedPreferences("gnss_setting_cache", Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(old), LocationUploader.encode(setting(7, 9))).commit();
        update();

        assertEquals(3, config.level);
        assertFalse(application.getSharedPreferences("gnss_setting_cache", Context.MODE_PRIVATE)
                .contains(String.valueOf(old)));
        assertEquals(setting(3, 20).toString(), LocationUploader.decode(cached().content));
    }

    @Test
    public void theAppsNetworkApiIsTakenWhenGiven() throws Exception {
        Map<String, String> sent = new HashMap<>();
        // startHost clears this network api in the next setUp, so it does not leak into other
        // tests.
        BDLocationConfig.setNetworkApi((url, query, body) -> {
            sent.put("url", url);
            sent.putAll(query);
            return "{\"code\":0,\"data\":\"" + LocationUploader.encode(setting(5, 2)) + "\"}";
        });
        update();

        // The app's channel gets the server URL and a query that includes sdk_version, while the
        // local server sees no request.
        assertEquals(server.url(), sent.get("url"));
        assertTrue(sent.containsKey("sdk_version"));
        assertEquals(5, config.level);
        assertTrue(server.received.isEmpty());
    }
}
