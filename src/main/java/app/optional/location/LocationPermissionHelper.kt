/*
 * Checks whether an activity holds a set of permissions and, if not, launches a proxy activity to
 * request them. The permission array and a ResultReceiver travel to that activity as the
 * "permissions" and "result_receiver" intent extras. The receiver reports back on the main thread.
 * The callback gets (true, null) when every permission is granted, or (false,
 * firstDeniedPermission) otherwise. When the permissions are already held, the callback runs
 * synchronously, before checkAndRequest returns.
 */
package app.optional.location

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.location.impl.LocationService
import com.bytedance.ttgame.module.location.impl.LocationServiceCom
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity
import timber.log.Timber

object LocationPermissionHelper {

  /**
   * 检查权限 是否申请
   * @param activity activity
   * @param permissions 需要的权限数组
   * @param callback 结果回调
   */
  @JvmStatic
  fun checkAndRequest(
      activity: Activity, permissions: Array<String>, callback: (Boolean, String?) -> Unit
  ) {
    LocationServiceCom.logUtil.verbose("checkAndRequest", "checkAndRequest:" + permissions.toString())
    // Wraps the caller's callback so both the already-granted path and the receiver path log the
    // outcome before forwarding it.
    val call: (Boolean, String?) -> Unit = { granted, permission ->
      LocationServiceCom.logUtil.verbose("checkAndRequest", "grant: $granted  permissions: $permission")
      callback.invoke(granted, permission)
    }
    if (!PermissionUtil.hasPermissions(activity, permissions)) {
      Timber.tag(LocationService.TAG)
          .v("Location: prepare to request permission.")
      val permissionIntent = Intent(activity, ProxyPermissionActivity::class.java)
      // 用 ResultReceiver 接收请求权限的结果
      val resultReceiver = PermissionResultReceiver(permissions, call)
      permissionIntent.putExtra("permissions", permissions)
      permissionIntent.putExtra("result_receiver", resultReceiver)
      // Returns at once, and the result arrives later through PermissionResultReceiver.
      activity.startActivity(permissionIntent)
    } else {
      call.invoke(true, null)
    }
  }

  /**
   * ResultReceiver can be placed in an Intent as an extra, and the main-looper Handler makes
   * onReceiveResult run on the main thread.
   */
  private class PermissionResultReceiver(
      private val permissions: Array<String>, private val callback: (Boolean, String?) -> Unit
  ) : ResultReceiver(Handler(Looper.getMainLooper())) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
      // Only this result code produces a callback, and any other code leaves the callback
      // uninvoked.
      if (resultCode == 10011) {
        // Checked in array order, so for [A, B] with only B denied, the callback gets (false, B).
        for (permission in permissions) {
          // A permission missing from the result (a cancelled request gives empty arrays) counts
          // as not granted.
          val grantResult = resultData.getInt(permission, PackageManager.PERMISSION_DENIED)
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            Timber.tag(LocationService.TAG)
                .v("Location: doesn't grant $permission permission")
            callback.invoke(false, permission)
            return
          }
        }
        callback.invoke(true, null)
      }
    }
  }
}
