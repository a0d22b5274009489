/*
 * Mirrors page load progress into the optional progress bar, hiding it at 100 and showing it
 * otherwise, and copies page titles to the action bar when the activity is an AppCompatActivity.
 */
package app.web

import android.app.Activity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

class ProgressChromeClient(
    private val progressBar: ProgressBar?,
    private val activity: Activity,
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressBar?.apply {
            progress = newProgress
        }
        // Any value below 100 shows the bar again, e.g. a new load reporting 10.
        if (newProgress == 100) {
            progressBar?.apply { visibility = View.GONE }
        } else {
            progressBar?.apply { visibility = View.VISIBLE }
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        if (activity is AppCompatActivity && title != null) {
            activity.supportActionBar?.title = title
        }
    }
}
