/* Stand-in for the host's common location service, which the host hands in when it has one. */
package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.location.model.Location;

public interface ILocationCommonService {
    Location getLocationByIpSync(Context context);

    Location getLocationInfo(Context context);
}
