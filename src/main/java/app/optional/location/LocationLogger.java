/*
 * Static logging under one fixed tag. Unlike LogUtil, debug always prints, and error also logs the
 * throwable's stack trace.
 */
package app.optional.location;

import android.util.Log;

public final class LocationLogger {
    private static final String TAG = "BDLocation";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
