package util

import android.view.View
import android.widget.TextView

/** How long a label shown by [showOnce] stays on screen. */
private const val SHOW_ONCE_MILLIS = 3000L

/**
 * Shows this (error) label, with [message] when one is given, and hides it again after a few
 * seconds; showing it again restarts the time.
 */
fun TextView.showOnce(message: String? = null) {
    // A null message keeps the current text.
    if (message != null) text = message
    visibility = View.VISIBLE
    (tag as? Runnable)?.let { removeCallbacks(it) }
    val hide = Runnable { visibility = View.GONE }
    // The pending hide is kept in the view's tag so a later call can cancel it; any other tag on
    // this view is overwritten.
    tag = hide
    postDelayed(hide, SHOW_ONCE_MILLIS)
}
