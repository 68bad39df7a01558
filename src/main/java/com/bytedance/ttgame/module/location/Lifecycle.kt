/*
 * On module init, stores the module context in a static field and starts the location SDK with the
 * Application.
 */
package com.bytedance.ttgame.module.location

import android.app.Application
import app.base.ModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.location.api.ILocationService
import com.bytedance.ttgame.module.location.impl.LocationService
import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

  override fun onInit(subModuleContext: ModuleContext) {
    // Assigned before initLocationSDK, so moduleContext is already set while it runs.
    moduleContext = subModuleContext
    (ModuleManager.getService(ILocationService::class.java) as LocationService)
        .initLocationSDK(subModuleContext.context as Application)
  }

  companion object {

    /**
     * 模块的上下文，初始化时保存
     */
    @JvmField
    var moduleContext: ModuleContext? = null
  }
}
