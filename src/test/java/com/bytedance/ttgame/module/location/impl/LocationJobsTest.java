/*
 * Tests the module's location jobs under Robolectric. Each test starts the host and the module
 * afresh and makes a game activity. The tests check the current-location flow with granted, denied
 * and cancelled permissions and with no fix, the conversion of an SDK fix into Location, and the
 * IP lookups handed to the host's service. Service swaps made here are undone by startHost in the
 * next setUp.
 */
package com.bytedance.ttgame.module.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;
import com.bytedance.ttgame.module.location.LocationExample;
import com.bytedance.ttgame.module.location.Outcome;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.Lifecycle;
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.base.ModuleContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Granting all three up front lets the current-location request proceed without starting the
     * permission dialog.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application application;
    private ILocationService service;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        LocationExample.startHost(application);
        // Starting the module registers ILocationService, which the next line fetches.
        new Lifecycle().onInit(new ModuleContext(application));
        service = ModuleManager.getService(ILocationService.class);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only starts the request; the caller answers any dialog and then awaits.
     */
    private Outcome<LocationDataResult> requestCurrentLocation() {
        Outcome<LocationDataResult> outcome = new Outcome<>();
        service.requestAndUpdateCurrentLocation(game, outcome);
        return outcome;
    }

    @Test
    public void currentLocationWithThePermissionsGranted() throws Exception {
        shadowOf(application).grantPermissions(PERMISSIONS);
        Location location = requestCurrentLocation().await().result.getLocation();

        // No activity was started, so the granted permissions skipped the dialog.
        assertNull(shadowOf(game).getNextStartedActivity());
        // The coordinates come from the GPS fix faked in startHost, checked to within 1e-9. The
        // country and city come from the geocoder's Paris address.
        assertEquals(LocationExample.LATITUDE, location.getLatitude(), 1e-9);
        assertEquals(LocationExample.LONGITUDE, location.getLongitude(), 1e-9);
        assertEquals("France", location.getCountry());
        assertEquals("Paris", location.getCity());
    }

    @Test
    public void thePermissionDialogIsDeniedCancelledOrGranted() throws Exception {
        Outcome<LocationDataResult> denied = requestCurrentLocation();
        LocationExample.answerPermissions(game, false);
        // Denying the dialog fails with -211001.
        assertEquals(-211001, denied.await().error.getCode());

        Outcome<LocationDataResult> cancelled = requestCurrentLocation();
        // The started activity is the proxy. Delivering its result with empty arrays, as a
        // cancelled dialog does, gives the same code.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ProxyPermissionActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get()
                .onRequestPermissionsResult(10011, new String[0], new int[0]);
        assertEquals(-211001, cancelled.await().error.getCode());

        // The denied and cancelled runs granted nothing, so this request still opens the dialog;
        // granting it yields the Paris location.
        Outcome<LocationDataResult> granted = requestCurrentLocation();
        LocationExample.answerPermissions(game, true);
        assertEquals("Paris", granted.await().result.getLocation().getCity());
    }

    @Test
    public void noFixGivesTheCodeBuiltFromTheSdkCode() throws Exception {
        shadowOf(application).grantPermissions(PERMISSIONS);
        // With permissions granted but no last-known GPS fix, the job fails with -210001.
        shadowOf(application.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);

        assertEquals(-210001, requestCurrentLocation().await().error.getCode());
    }

    @Test
    public void geoNameIdsAreCopiedOnlyForApp1807() {
        // A fix carrying geo-name ids 1 to 4 is converted directly, without going through the
        // location request.
        BDLocation fix = new BDLocation(new android.location.Location(LocationManager.GPS_PROVIDER));
        fix.setCountryId(1);
        fix.setSubdivisionId(2);
        fix.setCityId(3);
        fix.setDistrictId(4);
        LocationServiceCom module = (LocationServiceCom) service;

        // Under the "1807" config from startHost the ids are copied, so country is 1 and district
        // is 4.
        Location location = module.bdLocationToLocation(fix);
        assertEquals(1, location.getCountryGeoNameId());
        assertEquals(4, location.getDistrictGeoNameId());

        // Re-registering the config with "42" makes the same conversion leave the ids at zero.
        ModuleManager.registerService(IMainInternalService.class, () -> new SdkConfig("42", true));
        location = module.bdLocationToLocation(fix);
        assertEquals(0, location.getCountryGeoNameId());
        assertEquals(0, location.getCityGeoNameId());
    }

    @Test
    public void locationByIpComesFromTheHostsService() {
        Location byIp = new Location();
        Location info = new Location();
        // The stub returns two distinct objects, which shows that each lookup passes through the
        // matching host method unchanged.
        ModuleManager.registerService(ILocationCommonService.class, new ILocationCommonService() {
            @Override
            public Location getLocationByIpSync(Context context) {
                return byIp;
            }

            @Override
            public Location getLocationInfo(Context context) {
                return info;
            }
        });
        assertSame(byIp, service.getLocationByIp(application));
        assertSame(info, service.getLocationInfo(application));

        // With no host service registered, both lookups return null rather than throwing.
        ModuleManager.registerService(ILocationCommonService.class, null);
        assertNull(service.getLocationByIp(application));
        assertNull(service.getLocationInfo(application));
    }
}
