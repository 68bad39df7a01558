/* Stand-in for the framework's network service that the host registers (HttpRetrofitService is the one here). */
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofitService {
    IRetrofit createNewRetrofit(String baseUrl);
}
