/* Stand-in for the host's login state: the logged-in user's unique id and access token. */
package com.bytedance.ttgame.sdk.module.core.internal;

public final class GameSdkConfig {
    private static volatile String uniqueId;
    private static volatile String accessToken;

    private GameSdkConfig() {
    }

    /** The host calls this when a user logs in; nulls log the user out. */
    public static void login(String uniqueId, String accessToken) {
        GameSdkConfig.uniqueId = uniqueId;
        GameSdkConfig.accessToken = accessToken;
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static String getAccessToken() {
        return accessToken;
    }
}
