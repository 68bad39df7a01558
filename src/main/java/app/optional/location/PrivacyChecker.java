/*
 * Static consent flag, false until setConfirmed(true). It is volatile, so a value set on one
 * thread is seen on other threads.
 */
package app.optional.location;

/**
 * 用户确认隐私协议后才允许上报
 */
public final class PrivacyChecker {
    private static volatile boolean confirmed;

    /**
     * 应用在用户确认隐私协议后调用
     */
    public static void setConfirmed(boolean confirmed) {
        PrivacyChecker.confirmed = confirmed;
    }

    public static boolean isConfirmed() {
        return confirmed;
    }
}
