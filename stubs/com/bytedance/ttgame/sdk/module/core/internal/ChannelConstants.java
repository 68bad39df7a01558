/* Stand-in for the host's channel constants. */
package com.bytedance.ttgame.sdk.module.core.internal;

public final class ChannelConstants {
    /** The SDK server's base URL: a setting that the host points at its server, read when used. */
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "");

    private ChannelConstants() {
    }
}
