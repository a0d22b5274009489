/*
 * Opens the run report in WebViewActivity for the run held in runState, and does nothing when
 * showReport is false.
 */
package app.lorvizo.compose

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import app.util2.ViewUtils
import com.selbelio.skibuddy.webview.WebViewActivity
import ui.model.LastPerformanceUiData

class ReportOpenAction(
    val showReport: Boolean,
    val context: Context,
    val runState: State<LastPerformanceUiData>,
) : () -> Unit {
    override fun invoke() {
        // showReport is fixed at creation, so changing it needs a new instance.
        if (!showReport) return
        ViewUtils.getConfigManager(context)
        // The run id is read when clicked, not when the action is created.
        val reportUrl = "https://h5.skiapp.example/#/pages/Report/index?runId=" + runState.value.id
        context.startActivity(Intent(context, WebViewActivity::class.java).apply { putExtra("url", reportUrl) })
    }
}
