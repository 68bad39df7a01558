/*
 * Stand-in for the location SDK's client (a device stand-in): takes the device's last fix from
 * Android's LocationManager (GPS, else network) and its address from the android.location.Geocoder
 * that the host gives BDLocationConfig.
 */
package com.bytedance.bdlocation.client

import android.content.Context
import android.location.LocationManager
import com.bytedance.bdlocation.BDLocation
import java.io.IOException

class BDLocationClient(private val tag: String) {

  interface Callback {
    fun onLocationChanged(location: BDLocation?)

    fun onError(e: BDLocationException?)
  }

  @Volatile private var stopped = false

  fun setLocationMode(mode: Int): BDLocationClient = this

  fun setLocationTimeOut(timeoutMs: Long): BDLocationClient = this

  /** Calls back once: onLocationChanged with the fix, or onError when the device has none. */
  fun getLocation(callback: Callback) {
    val context = BDLocationConfig.context!!
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    if (stopped) {
      return
    }
    if (fix == null) {
      callback.onError(BDLocationException("0001", "$tag: the device has no location fix"))
      return
    }
    val location = BDLocation(fix)
    try {
      @Suppress("DEPRECATION")
      BDLocationConfig.geocoder?.getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()?.let {
        location.country = it.countryName
        location.countryCode = it.countryCode
        location.administrativeArea = it.adminArea
        location.city = it.locality
        location.district = it.subLocality
      }
    } catch (e: IOException) {
      // No address: the fix is given without one.
    }
    callback.onLocationChanged(location)
  }

  fun stopLocation() {
    stopped = true
  }
}
