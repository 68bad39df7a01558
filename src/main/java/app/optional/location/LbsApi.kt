/*
 * Declares three JSON POST endpoints for the Retrofit-style client: look up nearby points, set a
 * point, and delete a point. Each method only builds a Call, which the caller must still execute
 * or enqueue to send the request.
 */
package app.optional.location

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.Headers
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult
import com.bytedance.ttgame.module.location.api.model.lbs.Response
import com.bytedance.ttgame.module.location.impl.DelDataRequest
import com.bytedance.ttgame.module.location.impl.GetNearRequest
import com.bytedance.ttgame.module.location.impl.ReportDataRequest

interface LbsApi {

  /**
   * The only endpoint with a typed payload, NearPoiDataResult, inside the Response wrapper.
   */
  @POST("/gsdk/glbs/v1/get_near")
  @Headers("Content-Type: application/json")
  fun getNearPoi(@Body request: GetNearRequest): Call<Response<NearPoiDataResult>>

  @POST("/gsdk/glbs/v1/set_point")
  @Headers("Content-Type: application/json")
  fun setPoint(@Body request: ReportDataRequest): Call<Response<Any>>

  @POST("/gsdk/glbs/v1/del_point")
  @Headers("Content-Type: application/json")
  fun deletePoint(@Body request: DelDataRequest): Call<Response<Any>>
}
