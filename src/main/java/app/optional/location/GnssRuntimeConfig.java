/*
 * Process-wide holder of the applied GNSS setting, with the interval kept in milliseconds. The
 * volatile fields let values written on a worker thread be read on other threads.
 */
package app.optional.location;

/**
 * 当前生效的GNSS配置
 */
public final class GnssRuntimeConfig {
    private static final GnssRuntimeConfig instance = new GnssRuntimeConfig();

    public volatile int level;
    public volatile int count;
    public volatile int mode;
    public volatile int limit;
    public volatile long intervalMs;

    public static GnssRuntimeConfig getInstance() {
        return instance;
    }
}
