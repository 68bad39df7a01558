/*
 * Contract that the module registers. initLocationSDK with the Application comes first; after it
 * come asynchronous jobs that report through LbsCallback, and two synchronous lookups that return
 * a Location. The jobs take an Activity so that a permission dialog can be opened from it.
 */
package com.bytedance.ttgame.module.location.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.List;
import java.util.Map;

/**
 * 定位服务，模块启动时注册
 */
public interface ILocationService {
    void initLocationSDK(Application application);

    /**
     * Tests show that missing permissions start a proxy permission activity, and that denying or
     * cancelling it fails with -211001.
     */
    void requestAndUpdateCurrentLocation(Activity act, LbsCallback<LocationDataResult> callback);

    Location getLocationByIp(Context context);

    Location getLocationInfo(Context context);

    void reportPoiData(Activity act, String dataSet, String name, Map<String, String> properties,
            LbsCallback<NoDataResult> callback);

    /**
     * The example passes radius bounds 0 and 1000, limit 10, and a filter on the property kind.
     */
    void getNearPoiData(Activity act, String dataSet, double radiusMin, double radiusMax, int limit,
            List<PoiFilter> poiFilters, LbsCallback<NearPoiDataResult> callback);

    /**
     * primaryKey lists point names as they were given to reportPoiData; the example deletes
     * "cafe".
     */
    void deletePoiPoint(String dataSet, List<String> primaryKey, LbsCallback<NoDataResult> callback);
}
