/*
 * Builds an API interface instance on the framework's registered Retrofit service. It throws
 * NullPointerException when no IRetrofitService is registered.
 */
package app.base

import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager

object ServiceCreator {
  /** 通过框架的网络服务创建指向 baseUrl 的接口实例 */
  @JvmStatic
  fun <T> create(baseUrl: String, type: Class<T>): T =
      ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(baseUrl).create(type)
}
