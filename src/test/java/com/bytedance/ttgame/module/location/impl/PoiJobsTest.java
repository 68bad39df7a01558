/*
 * Robolectric tests that run the location service's POI jobs (report, nearby query and delete) end
 * to end against the SdkServer that LocationExample.startHost returns. setUp starts that host,
 * grants the permissions, runs the module's Lifecycle.onInit and only then fetches
 * ILocationService from ModuleManager, so each test talks to an initialised service. Each helper
 * hands the service a fresh Outcome as its callback, awaits it, and the tests read its result or
 * error code. The device position is faked through Robolectric's LocationManager shadow, and the
 * login state and server URL through the static GameSdkConfig and ChannelConstants.
 */
package com.bytedance.ttgame.module.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.LocationManager;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.location.Lifecycle;
import com.bytedance.ttgame.module.location.LocationExample;
import com.bytedance.ttgame.module.location.Outcome;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import app.base.ModuleContext;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PoiJobsTest {
    /**
     * Made unique with the nanosecond clock, so SdkServer's store entry for this data set starts
     * empty and points stored under other names never reach this test's queries.
     */
    private final String dataSet = "shops-" + System.nanoTime();
    private Application application;
    private SdkServer server;
    private ILocationService service;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = LocationExample.startHost(application);
        // Granted through the Robolectric shadow, so checkSelfPermission reports these as held for
        // every later check in the test.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new Lifecycle().onInit(new ModuleContext(application));
        service = ModuleManager.getService(ILocationService.class);
        // An activity driven through create, start and resume; the jobs that take an Activity get
        // this one, and the second test inspects it for started activities.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the GPS provider's last known fix, which the location client reads before the network
     * provider's, to the base point plus the given degrees of latitude. With the 6371 km radius
     * SdkServer uses, one degree of latitude is about 111.2 km, so 0.001 is about 111 m and 0.004
     * about 445 m.
     */
    private void moveDeviceNorth(double degrees) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LocationExample.LATITUDE + degrees);
        fix.setLongitude(LocationExample.LONGITUDE);
        shadowOf(application.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Takes the service as a parameter so the last test can pass a LocationService built after it
     * changes the server URL; every point carries the property kind=shop.
     */
    private Outcome<NoDataResult> report(ILocationService service, String dataSet, String name) throws Exception {
        Outcome<NoDataResult> outcome = new Outcome<>();
        service.reportPoiData(game, dataSet, name, Map.of("kind", "shop"), outcome);
        return outcome.await();
    }

    /**
     * Passes 0, 1000, 10 and null as they stand; the first test relies on these to keep a point
     * about 111 km away out of the answer.
     */
    private Outcome<NearPoiDataResult> near(String dataSet) throws Exception {
        Outcome<NearPoiDataResult> outcome = new Outcome<>();
        service.getNearPoiData(game, dataSet, 0, 1000, 10, null, outcome);
        return outcome.await();
    }

    /**
     * Always deletes the key "second", whatever the data set holds.
     */
    private Outcome<NoDataResult> delete(ILocationService service, String dataSet) throws Exception {
        Outcome<NoDataResult> outcome = new Outcome<>();
        service.deletePoiPoint(dataSet, List.of("second"), outcome);
        return outcome.await();
    }

    /**
     * Keeps the order the service returned, so assertions on this list also check that the points
     * come nearest first.
     */
    private static List<String> names(NearPoiDataResult result) {
        List<String> names = new ArrayList<>();
        result.getPoints().forEach(poi -> names.add(poi.getName()));
        return names;
    }

    @Test
    public void reportedPointsAreFoundNearestFirstUntilDeleted() throws Exception {
        // The test relies on each report being stored at the fix current when it is made: second
        // about 445 m north of the base point, first about 111 m, far about 111 km.
        moveDeviceNorth(0.004);
        assertEquals(0, report(service, dataSet, "second").result.getCode());
        moveDeviceNorth(0.001);
        report(service, dataSet, "first");
        moveDeviceNorth(1);
        report(service, dataSet, "far");
        // Back at the base point, so the query measures from here and far, at about 111 km, lies
        // outside the 1000 passed to near.
        moveDeviceNorth(0);

        // first (about 111 m) comes before second (about 445 m) because SdkServer sorts its answer
        // by distance.
        assertEquals(List.of("first", "second"), names(near(dataSet).result));
        assertEquals(0, delete(service, dataSet).result.getCode());
        // Deleting the key second leaves only first within reach.
        assertEquals(List.of("first"), names(near(dataSet).result));
    }

    @Test
    public void argumentsLoginAndGpsAreCheckedFirst() throws Exception {
        // An empty data set is rejected with -211007 by all three jobs. SdkServer would answer
        // 40001 for it, which the third test shows maps to other codes, so this code comes from
        // the module's own check.
        assertEquals(-211007, report(service, "", "first").error.getCode());
        assertEquals(-211007, near("").error.getCode());
        assertEquals(-211007, delete(service, "").error.getCode());
        // None of those failures starts an activity on the game.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Logging out with a null id and token makes report and delete fail with -211004, although
        // the data set is valid.
        GameSdkConfig.login(null, null);
        assertEquals(-211004, report(service, dataSet, "first").error.getCode());
        assertEquals(-211004, delete(service, dataSet).error.getCode());

        // With the GPS provider disabled, near fails with -211002; the user is still logged out at
        // this point.
        shadowOf(application.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(-211002, near(dataSet).error.getCode());
    }

    @Test
    public void serverFailuresGiveEachJobsOwnCode() throws Exception {
        // Logged in with an empty token: SdkServer answers 40001 for every POI action, and each
        // job maps that to its own code, -211006, -211008 and -211009.
        GameSdkConfig.login("player-1", "");
        ErrorRep reported = report(service, dataSet, "first").error;
        assertEquals(-211006, reported.getCode());
        // The message joins the server's code and message with nothing between them; the first
        // argument shows the actual message if this fails.
        assertTrue(reported.getMessage(), reported.getMessage().startsWith("40001dataSet and accessToken"));
        assertEquals(-211008, near(dataSet).error.getCode());
        assertEquals(-211009, delete(service, dataSet).error.getCode());

        GameSdkConfig.login("player-1", "token-1");
        // SdkServer answers 404 for any path it does not know, and every POI path under this base
        // URL is one of those.
        ChannelConstants.GSDK_SERVER_URL = server.url() + "/missing";
        // A new LocationService is built so that the changed URL is used; the one from setUp is
        // not relied on to see it.
        assertEquals("report data failed,http status:404",
                report(new LocationService(), dataSet, "first").error.getMessage());

        // Binds a free port and closes it on leaving the block, so a later connection to that port
        // is expected to be refused and delete reports -211003.
        try (ServerSocket closed = new ServerSocket(0)) {
            ChannelConstants.GSDK_SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        assertEquals(-211003, delete(new LocationService(), dataSet).error.getCode());
    }
}
