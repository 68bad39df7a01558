/*
 * Implements the location service. It asks for location permissions, gets a one-shot device fix
 * through BDLocationClient, and either returns that fix as a Location or pairs it with business
 * data for a remote LBS API, using a retrofit instance built in the constructor. Reporting and
 * nearby search run the same chain: permission check, GPS-provider check, login check on the
 * unique id, a location fix, then an enqueued request whose result becomes an LbsCallback success
 * or an ErrorRep with a negative code. Fix results are posted to the main thread before any
 * callback runs. initLocationSDK must run before requestLocationSetting, because that method reads
 * mContext. IP-based and cached lookups delegate to ILocationCommonService and return null when it
 * is not registered.
 */
package com.bytedance.ttgame.module.location.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.base.RetrofitCallback;
import app.base.NetResponse;
import app.base.SettingsFetcher;
import app.base.MapUtil;
import app.base.LogUtil;
import app.optional.location.LocationCallback;
import app.optional.location.LbsApi;
import app.optional.location.LocationLifecycle;
import app.optional.location.LocationPermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LocationServiceCom implements ILocationService {

    /**
     * Not final, but logUtil copies its value once at class load, so reassigning it later changes
     * only the Timber tag used in requestLocationSetting.
     */
    public static String TAG = "gsdk_location_service";
    /**
     * Key of the nested JSON object inside the app settings that requestLocationSetting reads.
     */
    public static final String SETTINGS_ID = "locationsdk";
    /**
     * Keys inside that object. Each is applied only when present. Integer flags mean on only when
     * equal to 1; the interval is in seconds and the wifi max is a count passed through unchanged.
     */
    public static final String REPORT_AT_START = "report_at_start";
    public static final String REPORT_POI_MAX = "report_poi_max";
    public static final String REPORT_INTERVAL_SECONDS = "report_interval_seconds";
    public static final String REPORT_DEVICE_INFO = "report_device_info";
    public static final String REPORT_BSS_MAX = "report_bss_max";
    public static final String REPORT_WIFI_MAX = "report_wifi_max";
    public static final String REPORT_GPS = "report_gps";
    public static final String REPORT_DEVICE_INFO_AT_START = "report_device_info_at_start";

    public static final String KEY = "locationsdk";
    /**
     * Prepended as text to the location SDK's error code string and then parsed. For example, code
     * "05" becomes "-2105", which is -2105.
     */
    public static final  String LOCATION_PREFIX = "-21";
    /**
     * Passed to setLocationTimeOut by both getLocationPoint overloads.
     */
    private static final int LOCATION_TIMEOUT = 30000;
    /**
     * Built when the class loads, so IMainInternalService must already be registered with a
     * non-null SDK config before this class is first touched. Otherwise the null service is
     * dereferenced and class loading fails.
     */
    public static final LogUtil logUtil = new LogUtil(TAG, ModuleManager.INSTANCE.
            getService(IMainInternalService.class).getSdkConfig().mIsDebug);

    /**
     * Stays null when IRetrofitService is not registered. reportPoiData checks for this and fails
     * with -211003.
     */
    private IRetrofit retrofit;
    /**
     * Set only by initLocationSDK and read only by requestLocationSetting.
     */
    private Context mContext;

    /**
     * Creating an instance first touches the class, which runs the static logUtil initializer
     * before this body.
     */
    public LocationServiceCom() {
        IRetrofitService service = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (service != null) {
            // Every LBS request in this class goes to GSDK_SERVER_URL through this one instance.
            retrofit = service.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
            logUtil.info("LocationServiceCom", "retrofit uri: " + ChannelConstants.GSDK_SERVER_URL);
        }
    }

    @Override
    public void initLocationSDK(Application application) {
        // Keeps the application context instead of the Activity-free Application object itself, so
        // the stored context lives as long as the process.
        mContext = application.getApplicationContext();
        logUtil.debug("LocationServiceCom","initLocationSDK:"+application);
    }

    /**
     * 获取当前位置
     *
     * @param act      申请GPS权限需要用到的上下文对象
     * @param callback 回调
     */
    @Override
    public void requestAndUpdateCurrentLocation(Activity act, LbsCallback<LocationDataResult> callback) {
        // The permission set depends on the API level and the flavor; see getLocationPermissions.
        String[] permissions = getLocationPermissions();
        // The lambda returns null because the helper's callback type expects a return value. The
        // outcome reaches the caller only through the LbsCallback.
        LocationPermissionHelper.checkAndRequest(act, permissions, (granted, permission) -> {
            if (granted) {
                // Uses the LbsCallback overload, which converts the fix into a Location and
                // reports success with code 0.
                getLocationPoint(callback);
            } else {
                callback.onFailed(new ErrorRep(-211001, "please enable gps-related " +
                    "permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
            return null;
        });
    }

    /**
     * Builds one of four arrays. On API level P (28) and up, COARSE is added to FINE. In the
     * non-i18n flavor, WRITE_EXTERNAL_STORAGE is added. For example, API 27 with i18n gives FINE
     * only, while API 30 without i18n gives FINE, COARSE and WRITE_EXTERNAL_STORAGE.
     */
    private String[] getLocationPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (FlavorUtilKt.isI18nFlavor()) {
                permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            } else {
                permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
        } else {
            if (FlavorUtilKt.isI18nFlavor()) {
                permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION};
            } else {
                permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
        }
        return permissions;
    }

    /**
     * 通过IP获取位置信息
     */
    @Override
    public Location getLocationByIp(Context context) {
        // Delegates to the service's synchronous variant. Returns null when the common location
        // service is not registered.
        ILocationCommonService service = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        if (service != null) {
            return  service.getLocationByIpSync(context);
        } else {
            return  null;
        }
    }

    @Override
    public Location getLocationInfo(Context context) {
        // Same delegation pattern as getLocationByIp. This is unrelated to the protected
        // getLocationInfo(BDLocation) overload below.
        ILocationCommonService service = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        if (service != null) {
            return  service.getLocationInfo(context);
        } else {
            return  null;
        }
    }

    /**
     * 上报GPS数据，需要传入dataSet,对应一个业务场景
     * 需要登录态
     *
     * @param act        申请GPS权限需要用到的上下文对象
     * @param dataSet    业务场景名
     * @param name       GPS 点的主键
     * @param properties GPS 点的其他属性
     * @param callback   回调
     */
    @Override
    public void reportPoiData(Activity act, String dataSet, final String name, final Map<String, String> properties, LbsCallback<NoDataResult> callback) {
        // Logging happens before validation, so rejected inputs are logged too.
        logUtil.info("reportPoiData", "dataSet: " + dataSet + " primaryKey: " + name + " properties:" + MapUtil.format(properties));
        // Rejects a null or empty dataSet or name with -211007 before any permission prompt
        // appears.
        if (TextUtils.isEmpty(dataSet) || TextUtils.isEmpty(name)) {
            callback.onFailed(new ErrorRep(-211007, "dataSet or primaryKey should not be empty"));
            return;
        }

        // Everything in onStart runs only after the helper reports the permissions as granted.
        checkGPSPermission(act, new LocationLifecycle() {
            @Override
            public void onStart() {
                // judge whether the gps is not open
                if (checkGPSOpen(act)) {
                    callback.onFailed(new ErrorRep(-211002, "please open gps"));

                    return;
                }

                // The login check comes after the GPS check, so a logged-out user with GPS off
                // receives -211002, not -211004.
                if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
                    callback.onFailed(new ErrorRep(-211004, "please login"));
                    return;
                }

                // Uses the LocationCallback overload, which delivers the raw BDLocation on the
                // main thread.
                getLocationPoint(new LocationCallback() {
                    @Override
                    public void onLocation(BDLocation location) {

                        List<Point> pointList = new ArrayList<>();
                        // LatLng is given longitude first and latitude second, the same order
                        // getNearPoiData uses.
                        Point point = new Point(name, properties, new LatLng(location.getLongitude(), location.getLatitude()));
                        pointList.add(point);
                        // The request carries the dataSet, the appId from the SDK config, the
                        // current access token and a list holding this single point.
                        ReportDataRequest reportDataRequest = new ReportDataRequest(dataSet,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                                GameSdkConfig.getAccessToken(),
                                pointList);
                        logUtil.info("reportPoiData", reportDataRequest + "");
                        // With no retrofit instance, the point is built but never sent, and the
                        // caller gets -211003 with an empty message.
                        if (retrofit == null) {
                            callback.onFailed(new ErrorRep(-211003, ""));
                            return;
                        }
                        retrofit.create(LbsApi.class).setPoint(reportDataRequest).enqueue(new RetrofitCallback<Response<Object>>() {
                            @Override
                            public void onResponse(Call<Response<Object>> call, NetResponse<Response<Object>> response) {
                                if (response != null) {
                                    logUtil.info("reportPoiData", response.body() + ";" + response.raw());
                                }

                                // 请求失败的情况，包括 HTTP 连接成功返回一个错误码。
                                if (response == null || !response.isSuccessful()) {
                                    callback.onFailed(new ErrorRep(-211006,
                                            "report data failed,http status:" + response.code()));
                                    return;
                                }

                                // A body code of 0 counts as success. Otherwise the int code and
                                // the message are joined as text, so code 5 with message "x"
                                // becomes "5x".
                                if (response.body().code == 0) {
                                    callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                                } else {
                                    callback.onFailed(new ErrorRep(-211006, response.body().code + response.body().message));
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                                logUtil.error("reportPoiData", throwable + "");

                                // A transport-level failure reuses -211003, the same code as a
                                // missing retrofit instance.
                                callback.onFailed(new ErrorRep(-211003, "network " +
                                        "abnormal,request failed"));
                            }
                        });


                    }

                    @Override
                    public void onResult(String callResult) {

                        logUtil.error("reportPoiData", callResult);

                        // callResult is the text from getLocationPoint: "get location failed", the
                        // SDK exception's detail message, or the literal "null".
                        callback.onFailed(new ErrorRep(-211005, "get location failed:" + callResult));
                    }
                });

            }

            @Override
            public void onStop() {
                // Denial reuses the same -211001 code and message as
                // requestAndUpdateCurrentLocation.
                callback.onFailed(new ErrorRep(-211001, "please enable gps-related " +
                    "permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));


            }
        });
    }

    /**
     * Creates a fresh client for each call and stops it after the first result or error, so each
     * call makes a single fix request. The client is stopped on the SDK callback thread right
     * after the user callback is posted.
     */
    private void getLocationPoint(final LocationCallback callback) {

        BDLocationClient client = new BDLocationClient("projectG-lbs");
        BDLocationClient.Callback callbackClient = new BDLocationClient.Callback() {
            @Override
            public void onLocationChanged(@Nullable BDLocation bdLocation) {

                AppExecutors.getInstance().mainThread().execute(() -> {
                    // A null fix becomes a text failure rather than a null passed to onLocation.
                    if (bdLocation == null) {
                        callback.onResult("get location failed");
                        return;
                    }
                    callback.onLocation(bdLocation);
                });
                client.stopLocation();
            }

            @Override
            public void onError(@Nullable BDLocationException e) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (e != null) {
                        callback.onResult(e.getDetailMessage());
                    } else {
                        // A null exception is reported as the literal string "null".
                        callback.onResult("null");
                    }
                });
                client.stopLocation();
            }
        };
        // Configures the mode and the timeout, then starts the request. All outcomes arrive
        // through callbackClient.
        client.setLocationMode(2)
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .getLocation(callbackClient);
    }

    /**
     * Same one-shot client as the other overload, but it maps results straight onto LbsCallback
     * codes. The fix goes through the overridable getLocationInfo, and a null fix becomes -211003.
     */
    private void getLocationPoint(final LbsCallback<LocationDataResult> callback) {
        BDLocationClient client = new BDLocationClient("projectG-lbs");
        BDLocationClient.Callback callbackClient = new BDLocationClient.Callback() {
            @Override
            public void onLocationChanged(@Nullable BDLocation bdLocation) {

                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (bdLocation != null) {
                        Location location = getLocationInfo(bdLocation);
                        callback.onSuccess(new LocationDataResult(0,location));
                    } else {
                        callback.onFailed(new ErrorRep(-211003, "network abnormal,request failed"));
                    }
                });
                client.stopLocation();
            }

            @Override
            public void onError(@Nullable BDLocationException e) {
                // Here the client is stopped before the failure is posted, whereas
                // onLocationChanged stops it after posting.
                client.stopLocation();
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (e != null) {
                        // The default is -211005. A non-empty SDK code is prefixed with "-21" and
                        // parsed, so "05" gives -2105. Non-numeric text such as "E1", or a result
                        // too large for an int, throws, and the code falls back to -211005.
                        int code = -211005;
                        if (!TextUtils.isEmpty(e.getCode())) {
                            try {
                                code = Integer.parseInt(LOCATION_PREFIX + e.getCode());
                            } catch (Exception exception) {
                                code = -211005;
                            }
                        }
                        callback.onFailed(new ErrorRep(code, e.getDetailMessage()));
                    } else {
                        callback.onFailed(new ErrorRep(-211005, "get location failed"));
                    }
                });
            }
        };
        client.setLocationMode(2)
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .getLocation(callbackClient);
    }

    /**
     * A protected hook so subclasses can change how a fix becomes a Location. By default it only
     * delegates.
     */
    @NotNull
    protected Location getLocationInfo(BDLocation bdLocation) {
        return bdLocationToLocation(bdLocation);
    }

    /**
     * Copies the fields one by one: the administrative area becomes the province, and the
     * subdivision ASCII name becomes the province ASCII name. The GeoName ids are copied only when
     * isTgameAppId holds.
     */
    protected Location bdLocationToLocation(BDLocation bdLocation) {
        Location location = new Location();
        location.setCountry(bdLocation.getCountry());
        location.setCountryCode(bdLocation.getCountryCode());
        location.setProvince(bdLocation.getAdministrativeArea());
        location.setCity(bdLocation.getCity());
        location.setDistrict(bdLocation.getDistrict());
        location.setDisputed(bdLocation.getIsDisputed());
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        location.setCountryAsci(bdLocation.getCountryAsciName());
        location.setProvinceAsci(bdLocation.getSubdivisionAsciName());
        location.setCityAsci(bdLocation.getCityAsciName());
        location.setDistrictAsci(bdLocation.getDistrictAsciName());

        if (isTgameAppId()) {
            location.setCountryGeoNameId(bdLocation.getCountryId());
            location.setAdministrativeAreaGeoNameId(bdLocation.getSubdivisionId());
            location.setCityGeoNameId(bdLocation.getCityId());
            location.setDistrictGeoNameId(bdLocation.getDistrictId());
        }

        return location;
    }

    /**
     * 获取附近Poi点信息
     * 需要登录态
     *
     * @param act        申请GPS权限需要用到的上下文对象
     * @param dataSet    业务场景名
     * @param radiusMin  搜索内径
     * @param radiusMax  搜索外径
     * @param limit      限制数目
     * @param poiFilters 参数过滤器
     * @param callback   回调
     */
    @Override
    public void getNearPoiData(Activity act, final String dataSet, final double radiusMin, final double radiusMax, final int limit, final List<PoiFilter> poiFilters, final LbsCallback<NearPoiDataResult> callback) {
        logUtil.info("getNearPoiData",
                "dataSet:" + dataSet + " min:" + radiusMin + " max:" + radiusMax + " num:" + limit + " filter:" + poiFilters);

        // Only dataSet is validated here. The radii, limit and filters go to the server unchecked.
        if (TextUtils.isEmpty(dataSet)) {
            callback.onFailed(new ErrorRep(-211007, "dataSet should not be empty"));
            return;
        }

        // Runs the same permission, GPS, login and fix chain as reportPoiData, with -211008 as the
        // request failure code.
        checkGPSPermission(act, new LocationLifecycle() {
            @Override
            public void onStart() {
                // judge whether the gps is not open
                if (checkGPSOpen(act)) {
                    callback.onFailed(new ErrorRep(-211002, "please open gps"));
                    return;
                }

                if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
                    callback.onFailed(new ErrorRep(-211004, "please login"));
                    return;
                }

                getLocationPoint(new LocationCallback() {
                    @Override
                    public void onLocation(BDLocation location) {
                        logUtil.info("getNearPoiData", String.valueOf(location));
                        // radiusMax is passed before radiusMin. Keep this order in line with
                        // GetNearRequest's constructor.
                        GetNearRequest request = new GetNearRequest(dataSet,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                                GameSdkConfig.getAccessToken(),
                                radiusMax,
                                radiusMin,
                                limit,
                                new LatLng(location.getLongitude(), location.getLatitude()),
                                poiFilters);

                        retrofit.create(LbsApi.class).getNearPoi(request).enqueue(new RetrofitCallback<Response<NearPoiDataResult>>() {
                            @Override
                            public void onResponse(Call<Response<NearPoiDataResult>> call, NetResponse<Response<NearPoiDataResult>> response) {
                                if (response != null) {
                                    logUtil.info("getNearPoiData", response.body() + " " + response.raw());
                                }
                                // 请求失败的情况，包括 HTTP 连接成功返回一个错误码。
                                if (response == null || !response.isSuccessful()) {
                                    callback.onFailed(new ErrorRep(-211008,
                                            "get near poi data failed,http status:" + response.code()));

                                    return;
                                }
                                // On code 0, the server's data object is forwarded as the result
                                // without being rebuilt.
                                if (response.body().code == 0) {
                                    callback.onSuccess(response.body().data);
                                } else {
                                    callback.onFailed(new ErrorRep(-211008, response.body().code + response.body().message));
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<NearPoiDataResult>> call, Throwable throwable) {
                                // Logged at info level here, while reportPoiData logs the same
                                // failure at error level.
                                logUtil.info("getNearPoiData", throwable + "");

                                callback.onFailed(new ErrorRep(-211003, "network " +
                                        "abnormal,request failed"));
                            }
                        });
                    }

                    @Override
                    public void onResult(String callResult) {
                        // Any location failure ends with -211005 plus the text from
                        // getLocationPoint.
                        callback.onFailed(new ErrorRep(-211005, "get location failed:" + callResult));
                    }
                });
            }

            @Override
            public void onStop() {
                callback.onFailed(new ErrorRep(-211001, "please enable gps-related " +
                    "permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
        });

    }


    /**
     * 删除Poi点数据
     * 需要登录态
     *
     * @param dataSet    业务场景
     * @param primaryKey poi点主key
     * @param callback   回调
     */
    @Override
    public void deletePoiPoint(String dataSet, List<String> primaryKey, LbsCallback<NoDataResult> callback) {
        // No permission prompt and no location fix are needed here. Deletion goes straight from
        // validation and the login check to the request.
        logUtil.info("deletePoiPoint", "dataSet:" + dataSet + " primary:" + primaryKey);

        // A null or empty key list is rejected with -211007, just like an empty dataSet.
        if (TextUtils.isEmpty(dataSet) || primaryKey == null || primaryKey.size() <= 0) {
            callback.onFailed(new ErrorRep(-211007, "dataSet and primaryKeys should not be " +
                "empty"));
            return;
        }

        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(-211004, "please login"));
            return;
        }
        DelDataRequest request = new DelDataRequest(dataSet,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                GameSdkConfig.getAccessToken(),
                primaryKey);

        // The keys are sent as a single request. Any failure is reported once for the whole list.
        retrofit.create(LbsApi.class).deletePoint(request).enqueue(new RetrofitCallback<Response<Object>>() {
            @Override
            public void onResponse(Call<Response<Object>> call, NetResponse<Response<Object>> response) {
                if (response != null) {
                    logUtil.info("deletePoiPoint", response.body() + "");
                }

                // 请求失败的情况，包括 HTTP 连接成功返回一个错误码。
                if (response == null || !response.isSuccessful()) {
                    callback.onFailed(new ErrorRep(-211009,
                            "delete poi data failed,http " +
                                    "status:" + response.code()));
                    return;
                }

                // Code 0 is success. Otherwise -211009 is reported with the code and message
                // joined as text, as in reportPoiData.
                if (response.body().code == 0) {
                    callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                } else {
                    callback.onFailed(new ErrorRep(-211009, response.body().code + response.body().message));
                }
            }

            @Override
            public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                logUtil.info("deletePoiPoint", throwable + "");
                callback.onFailed(new ErrorRep(-211003, "network " +
                        "abnormal," + "request failed"));
            }
        });
    }

    /**
     * Returns true when the GPS provider is disabled. Callers treat true as the failure case, and
     * the debug log prints "open: true" in that case.
     */
    private boolean checkGPSOpen(Activity act) {
        LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            logUtil.debug("checkGPSOpen", "open: true");
            return true;
        }
        logUtil.debug("checkGPSOpen", "open: false");
        return false;
    }

    /**
     * Requests the same permission set as requestAndUpdateCurrentLocation, then maps granted to
     * onStart and denied to onStop.
     */
    private void checkGPSPermission(final Activity act, LocationLifecycle lifecycle) {
        String[] permissions = getLocationPermissions();
        LocationPermissionHelper.checkAndRequest(act, permissions, (granted, permission) -> {
            if (granted) {
                lifecycle.onStart();
            } else {
                lifecycle.onStop();
            }
            return null;
        });
    }




    /**
     * 请求远端定位配置
     */
    protected void requestLocationSetting() {
        // fetch(null) then continues asynchronously. A null settings result leaves
        // BDLocationConfig unchanged.
        SettingsFetcher.instance.getSettings(mContext)
            .fetch(null)
            .then(settingsData -> {
                if (settingsData == null) {
                    return null;
                }
                logUtil.info("requestLocationSetting", String.valueOf(settingsData.getAppSettings()));
                try {
                    // org.json's getJSONObject throws JSONException when the key is missing or is
                    // not an object. That exception is caught below and logged at debug level.
                    JSONObject param = settingsData.getAppSettings().getJSONObject(SETTINGS_ID);
                    if ( param == null) {
                        return null;
                    }
                    Timber.tag(TAG).i(param.toString());
                    // optInt yields 0 for non-numeric values, so only an exact 1 turns a flag on.
                    // Absent keys keep the current BDLocationConfig values.
                    if (param.has(REPORT_AT_START)) {
                        BDLocationConfig.setUpload(param.optInt(REPORT_AT_START) == 1);
                    }
                    if (param.has(REPORT_POI_MAX)) {
                        BDLocationConfig.setUploadPoi(param.optInt(REPORT_POI_MAX) == 1);
                    }
                    if (param.has(REPORT_INTERVAL_SECONDS)) {
                        // Converts seconds to milliseconds; for example, 300 becomes 300000.
                        BDLocationConfig.setUploadInterval(param.optLong(REPORT_INTERVAL_SECONDS) * 1000);
                    }
                    if (param.has(REPORT_DEVICE_INFO)) {
                        BDLocationConfig.setUploadMccAndSystemRegionInfo(param.optInt(REPORT_DEVICE_INFO) == 1);
                    }
                    if (param.has(REPORT_BSS_MAX)) {
                        BDLocationConfig.setUploadBaseSite(param.optInt(REPORT_BSS_MAX) == 1);
                    }
                    if (param.has(REPORT_WIFI_MAX)) {
                        // The wifi count is passed as-is, with no flag conversion.
                        BDLocationConfig.setWifiNum(param.optInt(REPORT_WIFI_MAX));
                    }
                    if (param.has(REPORT_GPS)) {
                        BDLocationConfig.setIsUploadGPS(param.optInt(REPORT_GPS) == 1);
                    }
                    if (param.has(REPORT_DEVICE_INFO_AT_START)) {
                        BDLocationConfig.setReportAtStart(param.optInt(REPORT_DEVICE_INFO_AT_START) == 1);
                    }
                } catch (JSONException jsonException) {
                    Timber.tag(TAG).d(jsonException);
                }
                return null;
            });
    }

    /**
     * appId starts empty, so a null SDK config makes this false. It is true only when the
     * configured appId equals "1807" exactly.
     */
    private boolean isTgameAppId() {
        String appId = "";
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            appId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
        }
        return "1807".equals(appId);
    }
}
