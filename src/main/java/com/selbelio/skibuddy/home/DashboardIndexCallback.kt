package com.selbelio.skibuddy.home

import callback.ActivityCallback
import helpers.PermissionHelper

// 权限弹窗回调
class DashboardIndexCallback(private val fragment: DashboardFragment) : ActivityCallback {
    override fun onGranted() {}

    /**
     * Needs the fragment to be attached, because requireActivity throws otherwise.
     */
    override fun onDenied(index: Int) {
        val context = fragment.requireActivity()
        PermissionHelper.handleResult(context, index, null)
    }
}
