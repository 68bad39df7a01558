/* Stand-in for the host's SDK config: the values the module reads. */
package com.bytedance.ttgame.main.internal;

public class SdkConfig {
    public String appId;
    public boolean mIsDebug;

    public SdkConfig(String appId, boolean isDebug) {
        this.appId = appId;
        this.mIsDebug = isDebug;
    }
}
