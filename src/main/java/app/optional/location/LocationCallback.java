/*
 * Callback pair receiving a location fix and a separate string result.
 */
package app.optional.location;

import com.bytedance.bdlocation.BDLocation;

public interface LocationCallback {
    void onLocation(BDLocation location);
    void onResult(String callResult);
}
