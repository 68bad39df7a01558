/* Stand-in for the framework's flavour flag: the host sets whether this is the international build. */
package com.bytedance.ttgame.framework.module.util

@JvmField
var i18nFlavor = false

fun isI18nFlavor(): Boolean = i18nFlavor
