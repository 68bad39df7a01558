package app.optional.location

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Headers
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult
import com.bytedance.ttgame.module.location.api.model.lbs.Response

/**
 * Each method returns an unexecuted Call; the caller decides whether to run it synchronously or
 * enqueue it.
 */
interface LbsApi {

  /**
   * No body parameter is declared, yet the JSON content type is always sent.
   */
  @POST("/gsdk/glbs/v1/get_near")
  @Headers("Content-Type: application/json")
  fun getNearPoi(): Call<Response<NearPoiDataResult>>

  @POST("/gsdk/glbs/v1/set_point")
  @Headers("Content-Type: application/json")
  fun setPoint(): Call<Response<Any>>

  @POST("/gsdk/glbs/v1/del_point")
  @Headers("Content-Type: application/json")
  fun deletePoint(): Call<Response<Any>>
}
