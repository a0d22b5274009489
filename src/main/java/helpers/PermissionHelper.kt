package helpers

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.permission.PermissionModel
import callback.ActivityCallback
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.permission.dialog.PermissionDialogActivity

/**
 * The app's permission request codes and their checks:
 * 1000 camera, 1004 and 1012 photos/storage, 1005 location, 1006 Bluetooth switched on,
 * 1007 location service switched on, 1008 Bluetooth scan and connect, 1010 all-files access,
 * 1011 background location.
 */
object PermissionHelper {

    /** The runtime permissions behind [requestCode] on this Android version (empty: none needed). */
    fun permissionsOf(requestCode: Int): Array<String> = when (requestCode) {
        1000 -> arrayOf(Manifest.permission.CAMERA)
        // From Android 13 reading images takes READ_MEDIA_IMAGES; older versions still need
        // READ_EXTERNAL_STORAGE.
        1004, 1012 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        1005 -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Before Android 12 the Bluetooth scan and connect permissions do not exist at runtime, so
        // nothing is asked.
        1008 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            emptyArray()
        }
        // Background location is a separate runtime permission only from Android 10 on.
        1011 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            emptyArray()
        }
        else -> emptyArray()
    }

    /** True when what [requestCode] stands for is granted (or switched on, for 1006 and 1007). */
    fun isGranted(context: Context, requestCode: Int): Boolean = when (requestCode) {
        // 1006 and 1007 are switches, not permissions; a missing service or adapter counts as
        // switched off.
        1006 -> {
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            manager?.adapter?.isEnabled == true
        }
        1007 -> {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            manager != null && LocationManagerCompat.isLocationEnabled(manager)
        }
        // From Android 11 all-files access is its own switch; earlier versions fall back to the
        // photo/storage permission of 1004.
        1010 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            isGranted(context, 1004)
        }
        else -> permissionsOf(requestCode).all {
            // all() on an empty array is true, so a code with nothing to ask on this version, or
            // an unknown code, counts as granted.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** Asks for the permission of [request] through the permission dialog; [onGranted] runs once it is held. */
    fun requestPermission(context: Context, onGranted: () -> Unit, request: PermissionModel) {
        requestPermission(context, object : ActivityCallback {
            override fun onGranted() = onGranted()

            // A denial is dropped here; only a grant reaches the caller.
            override fun onDenied(requestCode: Int) {}
        }, request)
    }

    /** Shows the permission dialog for [models] in turn; [callback] hears the outcome. */
    fun requestPermission(context: Context, callback: ActivityCallback, vararg models: PermissionModel) {
        // The callback can't travel in the Intent: the dialog takes it from pendingCallbacks by tag.
        val tag = System.nanoTime()
        PermissionDialogActivity.pendingCallbacks[tag] = callback
        val intent = Intent(context, PermissionDialogActivity::class.java)
            .putExtra("PermissionModelList", ArrayList(models.asList()))
            .putExtra("PermissionCallbackTag", tag)
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Asks the user to switch on Bluetooth (1006) or the location service (1007) in the system
     * settings; [onDenied] runs when the user declines.
     */
    fun showEnableDialog(context: Context, requestCode: Int, onDenied: () -> Unit) {
        // Any code other than 1006 is treated as the location service.
        val (message, action) = when (requestCode) {
            1006 -> R.string.permission_enable_bluetooth to Settings.ACTION_BLUETOOTH_SETTINGS
            else -> R.string.permission_enable_location to Settings.ACTION_LOCATION_SOURCE_SETTINGS
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.friendly_prompt)
            .setMessage(message)
            .setPositiveButton(R.string.goto_open) { _, _ ->
                val intent = Intent(action)
                // Same new-task rule as for the permission dialog.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            .setNegativeButton(R.string.avatar_cancel) { _, _ -> onDenied() }
            .setOnCancelListener { onDenied() }
            .show()
    }

    /** Tells the user that the permission of [requestCode] was refused ([message] or the code's hint). */
    fun handleResult(activity: Activity, requestCode: Int, message: String?) {
        // A given message wins over the code's own hint, and unknown codes fall back to the
        // generic prompt.
        val text = message ?: activity.getString(
            when (requestCode) {
                1000 -> R.string.permission_hint_scan
                1008 -> R.string.permission_hint_bluetooth
                1004, 1012 -> R.string.permission_hint_storage
                1005 -> R.string.permission_hint_location
                1011 -> R.string.permission_location_background
                else -> R.string.friendly_prompt
            }
        )
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
