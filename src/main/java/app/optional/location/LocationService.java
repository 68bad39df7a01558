/*
 * Declares one POST endpoint, resolved against the base URL the Retrofit instance was created
 * with. The body map is declared with a JSON content type, and the reply is read as a string.
 */
package app.optional.location;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * 定位模块的接口：GNSS配置和批量上报
 */
public interface LocationService {
    @POST("/location/v1/sdk")
    @Headers("Content-Type: application/json")
    Call<String> fetch(@QueryMap Map<String, String> query, @Body Map<String, String> body);
}
