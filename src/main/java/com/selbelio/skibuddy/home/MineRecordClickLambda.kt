/*
 * Handles record-list clicks by kind: an ImageView tap closes the activity, a history run opens
 * its report page in the web view, and any other kind selects the clicked date string.
 */
package com.selbelio.skibuddy.home

import android.content.Intent
import android.widget.ImageView
import app.util2.ViewUtils
import com.selbelio.skibuddy.network.model.HistoryRun
import com.selbelio.skibuddy.webview.WebViewActivity

class MineRecordClickLambda(
    private val activity: MineRecordListActivity,
    private val kind: Int,
) : (Any) -> Any {
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            p1 as ImageView
            activity.finish()
        }

        1 -> {
            val run = p1 as HistoryRun
            val intent = Intent(activity, WebViewActivity::class.java)
            // The config, which holds the token the page is opened with, is loaded first.
            ViewUtils.getConfigManager(activity)
            // The page address ends with the run id, so each run opens its own report.
            intent.putExtra("url", "https://h5.reports.example/#/pages/Report/index?runId=" + run.id)
            activity.startActivity(intent)
        }

        else -> activity.viewModel.selectDate((p1 as String))
    }
}
