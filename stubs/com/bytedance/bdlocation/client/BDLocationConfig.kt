/* Stand-in for the location SDK's config: keeps what the module and the host set. */
package com.bytedance.bdlocation.client

import android.content.Context
import android.location.Geocoder
import app.optional.location.LocationNetworkApi

object BDLocationConfig {
  /** The application context that the host gives; the client reads the device through it. */
  @JvmStatic var context: Context? = null
  /** The device's geocoder that the host gives; without one a fix comes with no address. */
  @JvmStatic var geocoder: Geocoder? = null
  @JvmStatic var baseUrl: String? = null
  @JvmStatic var networkApi: LocationNetworkApi? = null
  @JvmStatic var isUpload = false
  @JvmStatic var isUploadPoi = false
  @JvmStatic var uploadInterval = 0L
  @JvmStatic var isUploadMccAndSystemRegionInfo = false
  @JvmStatic var isUploadBaseSite = false
  @JvmStatic var wifiNum = 0
  @set:JvmName("setIsUploadGPS")
  @JvmStatic var isUploadGPS = false
  @JvmStatic var isReportAtStart = false
}
