/* Stand-in for the framework's module lifecycle: the framework calls onInit when it starts a module. */
package com.bytedance.ttgame.framework.module.spi

import app.base.ModuleContext

interface ModuleLifecycle {
  fun onInit(subModuleContext: ModuleContext)
}
