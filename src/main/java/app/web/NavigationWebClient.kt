/*
 * WebViewClient that hides the progress bar on load errors and decides where each navigation goes:
 * out to another app, blocked, or left to default handling.
 */
package app.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class NavigationWebClient(
    private val progressBar: ProgressBar?,
    private val activity: Activity,
) : WebViewClient() {

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        progressBar?.visibility = View.GONE
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?
    ): Boolean {
        // A null request gives the text "null", which fails the http test and goes out as an
        // intent.
        val url = request?.url.toString()
        // Non-web schemes are handed over to another app
        if (!url.startsWith("http")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector keeps the intent implicit, so the system resolves it
            // by scheme and category.
            intent.component = null
            intent.selector = null
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app on the device takes this scheme: the link is dropped
            }
            // True stops the WebView loading the link itself, whether or not an app took it.
            return true
        }
        val host = request?.url?.host
        // A non-null host returns whether the fixed string contains it as a substring; a null host
        // uses the default handling.
        return host?.let {
            "https://h5.app.example/".contains(it)
        } ?: super.shouldOverrideUrlLoading(view, request)
    }
}
