package com.selbelio.skibuddy.home

import picker.IndexPickerCallback
import views.ViewUtils

// IndexPicker 回调
class DashboardIndexCallback(private val fragment: DashboardFragment) : IndexPickerCallback() {
    override fun onDismissed() {}

    /**
     * Needs the fragment to be attached, because requireContext throws otherwise.
     */
    override fun onIndexSelected(index: Int) {
        val context = fragment.requireContext()
        ViewUtils.applySelection(context, index, null)
    }
}
