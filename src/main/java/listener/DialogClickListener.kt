package listener

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import com.selbelio.skibuddy.permission.dialog.PermissionDialogActivity
import helpers.PermissionHelper

/**
 * Buttons of the permission dialog: kind 0 (confirm) asks for the permission of the item on
 * screen, any other kind (close) reports it denied and closes the dialog.
 */
class DialogClickListener(
    private val activity: PermissionDialogActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // With no item on screen the click does nothing.
        val model = activity.currentModel ?: return
        val requestCode = model.requestCode
        when (kind) {
            0 -> {
                if (requestCode == 1010 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // All-files access is granted on a settings screen; its result comes back
                    // through onActivityResult.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.packageName)
                    )
                    @Suppress("DEPRECATION")
                    activity.startActivityForResult(intent, 1010)
                    return
                }
                // Before Android 11, 1010 has no runtime permissions here, so it takes the
                // nothing-to-ask path.
                val permissions = PermissionHelper.permissionsOf(requestCode)
                if (permissions.isEmpty()) {
                    // Nothing to ask on this Android version
                    activity.handlePermissionResult(permissions)
                } else {
                    // The result comes back to the activity under this request code, which ties it
                    // to the item.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode)
                }
            }
            else -> {
                // Close reports the item denied before finishing, so the caller always hears an
                // outcome.
                activity.callback?.onDenied(requestCode)
                activity.finish()
            }
        }
    }
}
