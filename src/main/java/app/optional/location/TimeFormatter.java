/*
 * Formats epoch milliseconds with a new formatter per call, using Locale.US and the default time
 * zone.
 */
package app.optional.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static String format(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMs));
    }
}
