/*
 * Plain mutable setting fields; the interval here counts seconds, not milliseconds.
 */
package app.optional.location;

/**
 * 解密后的GNSS配置
 */
public final class GnssSettingData {
    public int level;
    public int count;
    public int mode;
    public int limit;
    public long intervalSeconds;
}
