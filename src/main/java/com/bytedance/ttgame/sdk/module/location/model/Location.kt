/*
 * Mutable location bean whose fields default to null, false or zero. Java sees them as getters and
 * setters such as setCountryCode and getCity. The geo-name ids stay zero unless they are copied
 * in.
 */
package com.bytedance.ttgame.sdk.module.location.model

/** 位置信息，由定位结果转换而来 */
class Location {
  var country: String? = null
  var countryCode: String? = null
  var province: String? = null
  var city: String? = null
  var district: String? = null
  var isDisputed = false
  var latitude = 0.0
  var longitude = 0.0
  var countryAsci: String? = null
  var provinceAsci: String? = null
  var cityAsci: String? = null
  var districtAsci: String? = null
  var countryGeoNameId = 0L
  var administrativeAreaGeoNameId = 0L
  var cityGeoNameId = 0L
  var districtGeoNameId = 0L
}
