/*
 * Opens the ranking web page in WebViewActivity, building its URL from the rankingId of whichever
 * UI data the captured state currently holds.
 */
package app.lorvizo.compose

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import app.util2.ViewUtils
import com.selbelio.skibuddy.webview.WebViewActivity
import ui.model.LastPerformanceUiData
import ui.model.PeakMomentUiData

class RankingOpenAction(
    val context: Context,
    val rankingState: State<Any?>,
    val rankingMode: Int,
) : () -> Unit {
    override fun invoke() {
        // rankingMode decides the cast: 0 reads the state as LastPerformanceUiData, any other
        // value as PeakMomentUiData; a value of the other type, or null, makes the cast throw.
        when (rankingMode) {
            0 -> {
                ViewUtils.getConfigManager(context)
                // The rankingId is appended as is, with no URL encoding, after the fragment route.
                val url = "https://h5.skiapp.example/#/pages/Ranking/index?rankingId=" +
                    (rankingState.value as LastPerformanceUiData).rankingId
                // The built URL reaches WebViewActivity only through the "url" extra.
                context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                    putExtra("url", url)
                })
            }
            else -> {
                ViewUtils.getConfigManager(context)
                val url = "https://h5.skiapp.example/#/pages/Ranking/index?rankingId=" +
                    (rankingState.value as PeakMomentUiData).rankingId
                context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                    putExtra("url", url)
                })
            }
        }
    }
}
