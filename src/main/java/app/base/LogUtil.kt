/*
 * Wraps android Log under one tag and writes every message as "method: msg", so a null msg prints
 * as "null". The info and error levels ignore the debug flag.
 */
package app.base

import android.util.Log

/** 带标签的日志，verbose 和 debug 只在调试时输出 */
class LogUtil(private val tag: String, private val debug: Boolean) {

  fun verbose(method: String, msg: String?) {
    if (debug) Log.v(tag, "$method: $msg")
  }

  fun debug(method: String, msg: String?) {
    if (debug) Log.d(tag, "$method: $msg")
  }

  fun info(method: String, msg: String?) {
    Log.i(tag, "$method: $msg")
  }

  fun error(method: String, msg: String?) {
    Log.e(tag, "$method: $msg")
  }
}
