/* Stand-in for the location SDK's error: a numeric code (as text) and a message. */
package com.bytedance.bdlocation.client

class BDLocationException(val code: String?, val detailMessage: String?) : Exception(detailMessage)
