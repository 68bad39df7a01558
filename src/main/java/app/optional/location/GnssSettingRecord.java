/*
 * Immutable cache entry. remove() rebuilds the preferences key from updateTime, so updateTime must
 * equal the key the entry was saved under.
 */
package app.optional.location;

/**
 * 缓存的GNSS配置：加密的内容和保存时间（秒）
 */
public final class GnssSettingRecord {
    public final String content;
    public final long updateTime;

    public GnssSettingRecord(String content, long updateTime) {
        this.content = content;
        this.updateTime = updateTime;
    }
}
