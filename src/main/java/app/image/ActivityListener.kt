package app.image

import android.app.Activity
import callback.ActivityCallback
import common.ViewUtils

class ActivityListener(val activity: Activity, val mode: Int) : ActivityCallback {
    override fun onCancel() {}
    /**
     * Mode does not change the call; the result code is passed on with a null third argument.
     */
    override fun onResult(value: Int) {
        // Every mode forwards the result code the same way.
        when (mode) {
            0 -> ViewUtils.handleResult(activity, value, null)
            else -> ViewUtils.handleResult(activity, value, null)
        }
    }
}
