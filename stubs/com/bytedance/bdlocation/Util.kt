/* Stand-in for the location SDK's helpers. */
package com.bytedance.bdlocation

import com.google.gson.Gson

object Util {
  @JvmField
  val sGson = Gson()

  /** True when [timeSeconds] lies at least [hours] hours back. */
  @JvmStatic
  fun isTimeAfterHour(timeSeconds: Long, hours: Int): Boolean =
      System.currentTimeMillis() / 1000 - timeSeconds >= hours * 3600L
}
