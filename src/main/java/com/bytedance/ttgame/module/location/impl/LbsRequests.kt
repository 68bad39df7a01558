/*
 * Request bodies for reporting points, querying nearby points and deleting points. Each carries
 * the data set plus an optional appId and accessToken.
 */
package com.bytedance.ttgame.module.location.impl

import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter

/** 经纬度：经度在前 */
data class LatLng(val longitude: Double, val latitude: Double)

/** Poi点：主键、属性和位置 */
data class Point(val name: String, val properties: Map<String, String>?, val latLng: LatLng)

data class ReportDataRequest(
    val dataSet: String,
    val appId: String?,
    val accessToken: String?,
    val points: List<Point>
)

/**
 * radiusMax is declared before radiusMin and both are Double, so positional arguments in the wrong
 * order still compile and silently swap the two bounds.
 */
data class GetNearRequest(
    val dataSet: String,
    val appId: String?,
    val accessToken: String?,
    val radiusMax: Double,
    val radiusMin: Double,
    val limit: Int,
    val latLng: LatLng,
    val filters: List<PoiFilter>?
)

data class DelDataRequest(
    val dataSet: String,
    val appId: String?,
    val accessToken: String?,
    val keys: List<String>
)
