/*
 * Formats a map for logs: {a=1, b=2} gives "{a: 1, b: 2}", an empty map gives "{}" and null gives
 * "null".
 */
package app.base

object MapUtil {
  /** 把 Map 格式化为 "key: value" 列表，用于日志 */
  @JvmStatic
  fun format(map: Map<*, *>?): String =
      map?.entries?.joinToString(", ", "{", "}") { "${it.key}: ${it.value}" } ?: "null"
}
