/*
 * Fetches app settings asynchronously. instance.fetch(query) makes a Task, and Task.then posts one
 * request to the shared single-thread executor, parses a successful body as JSON into SettingsData
 * and passes it, or null, to the continuation. The continuation runs at the end of that same task
 * on that thread, so an empty task submitted afterwards completes only after the settings have
 * been handled.
 */
package app.base

import android.content.Context
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/** 从SDK服务端获取应用配置 */
class SettingsFetcher private constructor() {

  interface SettingsApi {
    @POST("/gsdk/settings/v1/app")
    fun get(@QueryMap query: Map<String, String>): Call<String>
  }

  fun getSettings(context: Context?): SettingsFetcher = this

  /**
   * A null query becomes an empty map, so the request then carries no query parameters.
   */
  fun fetch(query: Map<String, String>?): Task = Task(query ?: emptyMap())

  class Task(private val query: Map<String, String>) {

    /** 在后台线程请求，把配置交给 continuation；请求失败时交给 null */
    fun then(continuation: (SettingsData?) -> Unit) {
      executor.execute {
        val settings = try {
          val response = ServiceCreator.create(ChannelConstants.GSDK_SERVER_URL, SettingsApi::class.java)
              .get(query)
              .execute()
          // A status outside 2xx gives null. A null body, malformed JSON or a missing Retrofit
          // service throws inside the try and is caught, so the continuation gets null in those
          // cases too.
          if (response.isSuccessful) SettingsData(JSONObject(response.body()!!)) else null
        } catch (e: Exception) {
          null
        }
        continuation(settings)
      }
    }
  }

  companion object {
    @JvmField val instance = SettingsFetcher()

    /** 请求所在的后台线程 */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
  }
}
