/*
 * Adapts permission callbacks for an activity. Grants do nothing, and a denial passes the activity
 * and request code to PermissionHelper.handleResult with a null third argument.
 */
package app.image

import android.app.Activity
import callback.ActivityCallback
import helpers.PermissionHelper

class ActivityListener(val activity: Activity, val mode: Int) : ActivityCallback {
    override fun onGranted() {}
    override fun onDenied(requestCode: Int) {
        // Every mode forwards the result code the same way.
        when (mode) {
            0 -> PermissionHelper.handleResult(activity, requestCode, null)
            else -> PermissionHelper.handleResult(activity, requestCode, null)
        }
    }
}
