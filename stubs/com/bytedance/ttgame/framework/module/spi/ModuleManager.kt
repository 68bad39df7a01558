/*
 * Stand-in for the framework's module manager: gives the services that the host registers, else the
 * first that java.util.ServiceLoader finds in a module's META-INF/services (kept from then on).
 */
package com.bytedance.ttgame.framework.module.spi

import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

object ModuleManager {
  private val services = ConcurrentHashMap<Class<*>, Any>()

  /** The host registers its services here; null takes one away. */
  @JvmStatic
  fun <T> registerService(type: Class<T>, service: T?) {
    if (service == null) services.remove(type) else services[type] = service
  }

  @JvmStatic
  fun <T> getService(type: Class<T>): T? {
    val service = services[type] ?: ServiceLoader.load(type, type.classLoader).firstOrNull()
        ?.also { services[type] = it }
    return type.cast(service)
  }
}
