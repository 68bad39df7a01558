/* Stand-in for the host's main service: gives the SDK config (the app id and the debug flag). */
package com.bytedance.ttgame.main.internal;

public interface IMainInternalService {
    SdkConfig getSdkConfig();
}
