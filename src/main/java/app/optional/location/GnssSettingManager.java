/*
 * Keeps GNSS runtime settings current. A work-thread task reads the cached encoded record and
 * applies it at once. If there is no record, or it is older than 12 hours, the task hands a fetch
 * to the network executor. The fetched data field is decoded into GnssSettingData, copied into the
 * shared GnssRuntimeConfig, and replaces the cached record. Both executors come from the shared
 * LocationExecutors, so updateSettings returns immediately and every error is only logged.
 */
package app.optional.location;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;

import app.base.ServiceCreator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于获取和更新GNSS设置
 */
public final class GnssSettingManager {
    private Context context;
    private LocationExecutors executors;

    public GnssSettingManager(Context context) {
        this.context = context;
        executors = LocationExecutors.getInstance();
    }

    /**
     * 更新配置<br/>
     * 1、读取本地缓存的配置并应用；<br/>
     * 2、检查本地缓存的配置是否超过12小时；<br/>
     * 3、如果没有缓存或已过期，则获取远程配置，解析、应用并保存；<br/>
     * 4、如果没过期，则直接使用本地的配置；<br/>
     */
    public final void updateSettings() {
        // Cache reads and the network call run off the calling thread; callers see the outcome
        // only through the GnssRuntimeConfig fields.
        executors.workExecutor.execute(new Runnable() {
            public void run() {
                try {
                    GnssSettingCache settingCache = GnssSettingCache.getInstance(context);
                    GnssSettingRecord configBean = settingCache.store.read();
                    if (configBean != null) {
                        // Applied before the age check, so a stale cache still supplies values
                        // while the refresh is in flight.
                        applySettings(configBean.content);
                    }
                    // updateTime is handled as seconds here, as the *1000L conversion in the log
                    // shows; a missing record always forces a fetch.
                    boolean renew = configBean == null || Util.isTimeAfterHour(configBean.updateTime, 12);
                    if (!renew) {
                        LocationLogger.info("GnssSetting: doesn't need to update settings, last upload: "
                                + TimeFormatter.format(configBean.updateTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                        return;
                    }
                    executors.networkExecutor.execute(new Runnable() {
                        public void run() {
                            try {
                                Map<String, String> requestParams = new LinkedHashMap<>();

                                // 拼接公参
                                Map<String, String> commonParams = new LinkedHashMap<>();
                                commonParams.put("sdk_version", "1.5.2-rc.9.2-bugfix");

                                // 执行请求
                                String body;
                                // A network API set on BDLocationConfig takes priority; otherwise
                                // a service built on the base URL is used, so an empty base URL
                                // from getBaseUrl reaches the request unchanged.
                                LocationNetworkApi api = BDLocationConfig.getNetworkApi();
                                if (api != null) {
                                    body = api.request(LocationUploader.getBaseUrl(), commonParams, requestParams);
                                } else {
                                    body = ServiceCreator.create(LocationUploader.getBaseUrl(), LocationService.class)
                                            .fetch(commonParams, requestParams).execute().body();
                                }
                                // The data field holds the settings still encoded; they stay
                                // encoded for applying and caching, and a missing field throws and
                                // is logged below.
                                String cipher = new JSONObject(body).getString("data");

                                // 解密解析
                                GnssSettingData setting = Util.sGson.fromJson(
                                        LocationUploader.decode(cipher),
                                        GnssSettingData.class);
                                // Decoding here only validates the payload; the old record is
                                // removed only after a valid parse, so a bad response leaves the
                                // previous cache in place.
                                if (setting != null) {
                                    applySettings(cipher);
                                    if (configBean != null) {
                                        settingCache.remove(configBean);
                                    }
                                    settingCache.save(cipher);
                                }
                            } catch (Exception e) {
                                LocationLogger.error("GnssSettingManager:parse gnss setting response error", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LocationLogger.error("GnssSettingManager:get gnss setting response error", e);
                }
            }
        });
    }

    /**
     * Decodes the string again and overwrites every GnssRuntimeConfig field; an empty input leaves
     * the current values untouched. A non-empty string that fails to decode yields a null setting
     * and throws, which both callers catch.
     */
    private static void applySettings(String cipher) {
        if (TextUtils.isEmpty(cipher)) {
            return;
        }

        // 1. 解析
        GnssSettingData setting = Util.sGson.fromJson(LocationUploader.decode(cipher), GnssSettingData.class);
        // 2. 设置
        GnssRuntimeConfig.getInstance().level = setting.level;
        GnssRuntimeConfig.getInstance().count = setting.count;

        GnssRuntimeConfig.getInstance().mode = setting.mode;
        GnssRuntimeConfig.getInstance().limit = setting.limit;
        // The long literal makes the product a long, so for example 30 seconds becomes 30000 ms.
        GnssRuntimeConfig.getInstance().intervalMs = setting.intervalSeconds * 1000L;
    }

}
