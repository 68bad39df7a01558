/* Stand-in for the framework's Retrofit Call: one request of an API interface (see IRetrofitService). */
package com.bytedance.retrofit2;

import app.base.NetResponse;
import app.base.RetrofitCallback;

public interface Call<T> {
    /** Runs the request on the caller's thread. */
    NetResponse<T> execute() throws Exception;

    /** Runs the request off the main thread and calls back on the main thread. */
    void enqueue(RetrofitCallback<T> callback);
}
