/* Stand-in for the location SDK's fix: a device fix with the address that the geocoder gave for it. */
package com.bytedance.bdlocation

import android.location.Location

class BDLocation(fix: Location) : Location(fix) {
  var country: String? = null
  var countryCode: String? = null
  var administrativeArea: String? = null
  var city: String? = null
  var district: String? = null
  var countryAsciName: String? = null
  var subdivisionAsciName: String? = null
  var cityAsciName: String? = null
  var districtAsciName: String? = null
  var countryId = 0L
  var subdivisionId = 0L
  var cityId = 0L
  var districtId = 0L

  @get:JvmName("getIsDisputed")
  var isDisputed = false
}
