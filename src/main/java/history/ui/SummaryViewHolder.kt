package history.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.util2.ViewUtils
import com.selbelio.skibuddy.databinding.ItemHistorySummaryBinding
import com.selbelio.skibuddy.network.model.LatestRecord
import com.selbelio.skibuddy.webview.WebViewActivity

/**
 * Summary row of a ski day: resorts, distance, runs, edge changes, new skills and the ranking badge.
 */
class SummaryViewHolder(val binding: ItemHistorySummaryBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Opens the H5 ranking page of the day's first ranking. Without a ranking id nothing opens.
     */
    fun onRankingClicked(summary: LatestRecord) {
        // A missing campaign or rankings, or an empty list, ends here without opening anything.
        val rankingId = summary.campaign?.rankings?.firstOrNull()?.rankingId ?: return
        val context = binding.root.context
        ViewUtils.getConfigManager(context)
        val url = "https://h5.skiapp.example/#/pages/Ranking/index?rankingId=$rankingId"
        // The page address goes through the "url" extra, and only the first ranking's id is sent.
        context.startActivity(Intent(context, WebViewActivity::class.java).apply { putExtra("url", url) })
    }
}
