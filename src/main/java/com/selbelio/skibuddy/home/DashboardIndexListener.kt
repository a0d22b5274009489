/*
 * Permission dialog callback for the dashboard that passes each denial on to PermissionHelper,
 * with the fragment's activity as context.
 */
package com.selbelio.skibuddy.home

import callback.ActivityCallback
import helpers.PermissionHelper

/**
 * 权限弹窗回调
 */
class DashboardIndexListener(
    private val fragment: DashboardFragment,
    private val kind: Int
) : ActivityCallback {
    override fun onDenied(index: Int) {
        val context = fragment.requireActivity()
        // Both branches make the same handleResult call, so the value of kind does not change what
        // happens on a denial.
        when (kind) {
            0 -> {
                PermissionHelper.handleResult(context, index, null)
            }

            else -> {
                PermissionHelper.handleResult(context, index, null)
            }
        }
    }

    /**
     * A granted permission needs nothing more here.
     */
    override fun onGranted() {}
}
