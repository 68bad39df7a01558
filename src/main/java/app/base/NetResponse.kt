/*
 * Pairs a status code with an optional body and raw text. isSuccessful holds for 200 through 299
 * inclusive.
 */
package app.base

/** 网络响应：HTTP 状态码、解析后的响应体和原始响应 */
class NetResponse<T>(private val code: Int, private val body: T?, private val raw: String?) {

  fun code(): Int = code

  val isSuccessful: Boolean
    get() = code in 200..299

  fun body(): T? = body

  fun raw(): String? = raw
}
