/*
 * Holds tunable defaults in two nested groups, params and fallback, as public mutable fields
 * behind one shared instance returned by getInstance.
 */
package app.optional.location;

public final class GnssConfig {

    public static final class ParamsConfig {
        public long minCount = 20;

        public double ratio = 0.6D;

        public long maxRecords = 200;

        /**
         * 12小时
         */
        public long refreshIntervalMs = 12L * 60 * 60 * 1000;

        public long timeoutMs = 2000;
    }

    public static final class FallbackConfig {
        public double threshold = 0.5D;

        public long retryCount = 10L;

        /**
         * 12小时
         */
        public long refreshIntervalMs = 12L * 60 * 60 * 1000;
    }

    public final ParamsConfig params = new ParamsConfig();
    public final FallbackConfig fallback = new FallbackConfig();

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares and
     * can change the same fields.
     */
    private static final GnssConfig instance = new GnssConfig();

    public static GnssConfig getInstance() {
        return instance;
    }
}
