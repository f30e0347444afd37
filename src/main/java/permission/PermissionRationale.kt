package permission

import android.app.Activity
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Explains why permissions are needed before the system asks for them: with a title and a message
 * a dialog shows first and the request follows its confirm button; without them the request goes
 * out at once.
 */
class PermissionRationale(
    private val title: String? = null,
    private val message: String? = null,
) : IPermissionInterceptor {

    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: MutableList<String>,
        callback: OnPermissionCallback?,
    ) {
        if (message.isNullOrEmpty()) {
            PermissionFragment.launch(activity, allPermissions, this, callback)
            return
        }
        MessageDialog.show(title, message, activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel))
            .setOkButton { _, _ ->
                PermissionFragment.launch(activity, allPermissions, this, callback)
                false
            }
    }
}
