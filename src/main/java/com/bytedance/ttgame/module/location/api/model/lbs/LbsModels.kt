/*
 * Result and response types for the location jobs. Because they are data classes, their generated
 * toString is what the example prints and their equals compares field by field. Poi keeps the
 * name, properties, coordinates and distance of each returned point.
 */
package com.bytedance.ttgame.module.location.api.model.lbs

import com.bytedance.ttgame.sdk.module.location.model.Location

/** 失败结果：错误码和信息 */
data class ErrorRep(val code: Int, val message: String?)

data class LocationDataResult(val code: Int, val location: Location?)

data class NoDataResult(val code: Int, val message: String?)

/** 服务端响应体 */
data class Response<T>(@JvmField val code: Int, @JvmField val message: String?, @JvmField val data: T?)

/** 附近的Poi点，由近及远 */
data class NearPoiDataResult(val points: List<Poi>?) {
  data class Poi(
      val name: String?,
      val properties: Map<String, String>?,
      val longitude: Double,
      val latitude: Double,
      val distance: Double
  )
}

/** 按属性过滤Poi点：属性名和值 */
data class PoiFilter(val name: String, val value: String)
