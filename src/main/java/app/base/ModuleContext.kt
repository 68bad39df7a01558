package app.base

import android.content.Context

/** 模块上下文：应用的上下文 */
class ModuleContext(val context: Context)
