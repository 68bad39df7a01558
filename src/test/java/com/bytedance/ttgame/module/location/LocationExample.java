/*
 * Runnable walkthrough of the whole module under Robolectric. startHost, shared by every test
 * class, points the SDK and location config at one local SdkServer, registers the framework
 * services, logs in a user, and fakes a GPS fix and a geocoder answer. answerPermissions plays the
 * player's reply to the permission proxy. run starts the module and calls each job in turn,
 * waiting on Outcome callbacks and on the location executors.
 */
package com.bytedance.ttgame.module.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ttgame.framework.module.network.HttpRetrofitService;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.google.gson.JsonObject;

import app.base.ModuleContext;
import app.optional.location.BatchRecord;
import app.optional.location.GnssRuntimeConfig;
import app.optional.location.GnssSettingManager;
import app.optional.location.LocationExecutors;
import app.optional.location.LocationUploader;
import app.optional.location.PrivacyChecker;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * The example: does the host's part (the SDK server, the framework's and the host's services, a
 * logged-in user, a device with a GPS fix), starts the module and calls each job once.
 * Run it with: mvn test -Dtest=LocationExample
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExample {
    /**
     * Coordinates of the fake GPS fix; LocationJobsTest compares the returned location against
     * them.
     */
    public static final double LATITUDE = 48.8606;
    public static final double LONGITUDE = 2.3376;
    /**
     * Static, so later test classes get the same server with whatever state earlier tests left.
     * That is why their setUp methods clear received and any scripted replies.
     */
    private static SdkServer server;

    /** The host's part, before the framework starts the module. One server serves the whole run. */
    public static SdkServer startHost(Application application) throws Exception {
        if (server == null) {
            server = SdkServer.start();
        }
        // The settings fetch and the location calls both go to the same local server URL.
        ChannelConstants.GSDK_SERVER_URL = server.url();
        BDLocationConfig.setBaseUrl(server.url());
        // Clearing the app network api sends location requests through Retrofit to the server. It
        // also undoes any api that an earlier test set.
        BDLocationConfig.setNetworkApi(null);
        BDLocationConfig.setContext(application);
        // The "1807" config is what makes geo-name ids get copied, according to LocationJobsTest.
        // Registering it again replaces any config a test swapped in.
        ModuleManager.registerService(IMainInternalService.class, () -> new SdkConfig("1807", true));
        // ServiceCreator needs an IRetrofitService to be registered, or its !! throws.
        ModuleManager.registerService(IRetrofitService.class, new HttpRetrofitService());
        // The IP lookup returns only the default locale's country code, and getLocationInfo
        // returns the same object.
        ModuleManager.registerService(ILocationCommonService.class, new ILocationCommonService() {
            @Override
            public Location getLocationByIpSync(Context context) {
                Location location = new Location();
                location.setCountryCode(Locale.getDefault().getCountry());
                return location;
            }

            @Override
            public Location getLocationInfo(Context context) {
                return getLocationByIpSync(context);
            }
        });
        GameSdkConfig.login("player-1", "token-1");

        // A last-known GPS fix at the fixed coordinates answers the location request without a
        // live provider.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        shadowOf(application.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The geocoder shadow returns this Paris address for lookups, and BDLocationConfig is
        // given that geocoder.
        Address address = new Address(Locale.FRANCE);
        address.setCountryName("France");
        address.setCountryCode("FR");
        address.setAdminArea("Ile-de-France");
        address.setLocality("Paris");
        address.setSubLocality("1er");
        Geocoder geocoder = new Geocoder(application);
        shadowOf(geocoder).setFromLocation(List.of(address));
        BDLocationConfig.setGeocoder(geocoder);
        return server;
    }

    /** The player answers the permission dialog that the module opened from the game's activity. */
    public static void answerPermissions(Activity game, boolean grant) {
        // Reads the proxy activity that the job started, so this must be called after the job
        // request, once for each dialog.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ProxyPermissionActivity proxy = Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get();
        String[] permissions = intent.getStringArrayExtra("permissions");
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also updates the application's permissions, so later requests in the same
            // test skip the dialog.
            shadowOf((Application) game.getApplicationContext()).grantPermissions(permissions);
        }
        // Delivers the answer to the proxy with request code 10011.
        proxy.onRequestPermissionsResult(10011, permissions, results);
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The remote settings turn on reporting at start with a 60 second interval.
        startHost(application).settings = "{\"locationsdk\":{\"report_at_start\":1,\"report_interval_seconds\":60}}";
        JsonObject gnss = new JsonObject();
        // Level 2 and 30 seconds, so the printed interval should be 30000 ms.
        gnss.addProperty("level", 2);
        gnss.addProperty("intervalSeconds", 30);
        server.gnssSetting = gnss;

        // onInit registers the location service that the next line fetches.
        new Lifecycle().onInit(new ModuleContext(application));
        ILocationService service = ModuleManager.getService(ILocationService.class);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        Outcome<LocationDataResult> current = new Outcome<>();
        // The request opens the permission dialog first. answerPermissions then grants it, and
        // await runs the main looper until the callback arrives.
        service.requestAndUpdateCurrentLocation(game, current);
        answerPermissions(game, true);
        Location here = current.await().result.getLocation();
        System.out.println("current location: " + here.getCity() + ", " + here.getCountry()
                + " (" + here.getLatitude() + ", " + here.getLongitude() + ")");

        for (String name : new String[]{"cafe", "museum"}) {
            Outcome<NoDataResult> report = new Outcome<>();
            // Each point is keyed by its name and tagged kind=name, so the filter below matches
            // only the cafe.
            service.reportPoiData(game, "places", name, Map.of("kind", name), report);
            System.out.println("report " + name + ": " + report.await());
        }
        Outcome<NearPoiDataResult> near = new Outcome<>();
        // Radius 0 to 1000, at most 10 points, and only points with kind=cafe.
        service.getNearPoiData(game, "places", 0, 1000, 10, List.of(new PoiFilter("kind", "cafe")), near);
        System.out.println("near cafes: " + near.await());
        Outcome<NoDataResult> delete = new Outcome<>();
        // Deletes the point by the name the cafe was reported under.
        service.deletePoiPoint("places", List.of("cafe"), delete);
        System.out.println("delete cafe: " + delete.await());

        System.out.println("location by IP: country " + service.getLocationByIp(application).getCountryCode());

        new GnssSettingManager(application).updateSettings();
        // Drains work and then network, so the GNSS fetch is applied before it is printed.
        LocationExecutors.getInstance().workExecutor.submit(() -> { }).get();
        LocationExecutors.getInstance().networkExecutor.submit(() -> { }).get();
        System.out.println("GNSS setting: level " + GnssRuntimeConfig.getInstance().level
                + ", interval " + GnssRuntimeConfig.getInstance().intervalMs + " ms");

        // Consent must be set here, or uploadBatch returns false without sending anything.
        PrivacyChecker.setConfirmed(true);
        // The printed request is the last one the server received, which is the batch upload.
        System.out.println("batch upload: " + LocationUploader.uploadBatch(new BatchRecord())
                + ", the server received " + server.received.get(server.received.size() - 1));
    }
}
