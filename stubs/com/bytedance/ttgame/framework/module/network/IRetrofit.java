/* Stand-in for the framework's Retrofit client: makes the calls of an API interface. */
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofit {
    <T> T create(Class<T> api);
}
