/*
 * Receives a call's outcome: a wrapped NetResponse, or the Throwable that ended it.
 */
package app.base;

import com.bytedance.retrofit2.Call;

/**
 * 网络请求回调，在主线程执行
 */
public interface RetrofitCallback<T> {
    void onResponse(Call<T> call, NetResponse<T> response);

    void onFailure(Call<T> call, Throwable throwable);
}
