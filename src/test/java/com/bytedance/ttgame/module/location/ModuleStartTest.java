/*
 * Tests that starting the module registers the location service, applies the remote locationsdk
 * settings to BDLocationConfig, and leaves the config untouched when those settings are absent.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.impl.LocationService;

import app.base.ModuleContext;
import app.base.SettingsFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleStartTest {
    private Application application;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = LocationExample.startHost(application);
        // The config is static, so upload, interval and wifi count are reset before each test; the
        // test then sees only what the settings change.
        BDLocationConfig.setUpload(false);
        BDLocationConfig.setUploadInterval(0);
        BDLocationConfig.setWifiNum(0);
    }

    private void start() throws Exception {
        new Lifecycle().onInit(new ModuleContext(application));
        // The settings continuation runs inside the fetch task on SettingsFetcher's single thread.
        // An empty task submitted after it therefore completes only once the settings are applied.
        SettingsFetcher.executor.submit(() -> { }).get();
    }

    @Test
    public void startAppliesTheRemoteLocationSettings() throws Exception {
        server.settings = "{\"locationsdk\":{\"report_at_start\":1,\"report_interval_seconds\":60,\"report_wifi_max\":5}}";
        start();

        assertTrue(ModuleManager.getService(ILocationService.class) instanceof LocationService);
        // report_at_start 1 enables upload, the 60 seconds become 60000 ms, and report_wifi_max 5
        // sets the wifi count.
        assertTrue(BDLocationConfig.isUpload());
        assertEquals(60000, BDLocationConfig.getUploadInterval());
        assertEquals(5, BDLocationConfig.getWifiNum());
    }

    @Test
    public void settingsWithoutLocationSdkOrAFailedFetchChangeNothing() throws Exception {
        // Settings without a locationsdk section, and then a null settings reply, both leave the
        // reset values in place.
        server.settings = "{\"other\":{\"report_at_start\":1}}";
        start();
        server.settings = null;
        start();

        assertFalse(BDLocationConfig.isUpload());
        assertEquals(0, BDLocationConfig.getUploadInterval());
        assertEquals(0, BDLocationConfig.getWifiNum());
    }
}
