/*
 * Acts as a one-argument dashboard callback whose behavior is fixed by the selector given at
 * construction. Selector 0 opens a web report page for the given history run. Any other value
 * treats the argument as a date string and selects that date in the fragment's view model.
 */
package com.selbelio.skibuddy.home

import android.content.Intent
import app.util2.ViewUtils
import com.selbelio.skibuddy.network.model.HistoryRun
import com.selbelio.skibuddy.webview.WebViewActivity

class DashboardItemHandler(
    private val fragment: DashboardFragment,
    private val selector: Int,
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (selector) {
            0 -> {
                // A value that is not a HistoryRun throws ClassCastException here. Branch 1 fails
                // the same way if it gets anything other than a String.
                val historyRun = value as HistoryRun
                val intent = Intent(fragment.requireActivity(), WebViewActivity::class.java)

                val config = ViewUtils
                val context = fragment.requireContext()
                config.getConfigManager(context)
                // The report page receives the run's id as a query parameter.
                intent.putExtra("url", "https://h5.report.example/#/pages/Report/index?runId=" + historyRun.id)
                fragment.startActivity(intent)
            }
            else -> {
                val value2 = value as String
                fragment.viewModel.selectDate(value2)
            }
        }
    }
}
