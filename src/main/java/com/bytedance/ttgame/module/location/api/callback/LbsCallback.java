/*
 * Job callback that receives either the result value or an ErrorRep with a code and message.
 */
package com.bytedance.ttgame.module.location.api.callback;

import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;

public interface LbsCallback<T> {
    void onSuccess(T result);

    void onFailed(ErrorRep error);
}
