package com.selbelio.skibuddy.home

import picker.ActivityCallback
import views.ViewUtils

/**
 * IndexPicker 回调
 */
class DashboardIndexListener(
    private val fragment: DashboardFragment,
    private val kind: Int
) : ActivityCallback {
    override fun onIndexSelected(index: Int) {
        val context = fragment.requireContext()
        // Both branches currently make the same call, so the value of kind does not change the
        // result.
        when (kind) {
            0 -> {
                ViewUtils.applySelection(context, index, null)
            }

            else -> {
                ViewUtils.applySelection(context, index, null)
            }
        }
    }

    /**
     * Dismissing the picker without a choice leaves the current selection unchanged.
     */
    override fun onDismissed() {}
}
