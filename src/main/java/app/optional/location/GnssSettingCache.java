/*
 * Stores encoded GNSS settings in one private SharedPreferences file, keyed by the save time in
 * whole seconds. Store.read scans every key and returns the newest entry. getInstance builds a new
 * wrapper on each call, but all wrappers read and write the same file.
 */
package app.optional.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * GNSS配置的本地缓存，每条记录以保存时间（秒）为键
 */
public final class GnssSettingCache {
    private final SharedPreferences preferences;

    public final Store store = new Store();

    private GnssSettingCache(Context context) {
        preferences = context.getSharedPreferences("gnss_setting_cache", Context.MODE_PRIVATE);
    }

    public static GnssSettingCache getInstance(Context context) {
        return new GnssSettingCache(context);
    }

    public void save(String content) {
        // Two saves within one second share a key, so the later one replaces the earlier. For
        // example, 12345678901 ms becomes the key "12345678".
        preferences.edit().putString(String.valueOf(System.currentTimeMillis() / 1000), content).apply();
    }

    public void remove(GnssSettingRecord record) {
        preferences.edit().remove(String.valueOf(record.updateTime)).apply();
    }

    public final class Store {
        /**
         * 最新的一条记录，没有时返回 null
         */
        public GnssSettingRecord read() {
            // Returns null when the file holds no entries.
            GnssSettingRecord newest = null;
            for (String key : preferences.getAll().keySet()) {
                // Every key must be a decimal number; any other key makes parseLong throw
                // NumberFormatException.
                long updateTime = Long.parseLong(key);
                if (newest == null || updateTime > newest.updateTime) {
                    newest = new GnssSettingRecord(preferences.getString(key, null), updateTime);
                }
            }
            return newest;
        }
    }
}
