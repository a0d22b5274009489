package ext

import android.content.res.Resources
import android.view.View

/**
 * dp to px with the screen density, rounded: 24.dp() is 72 at density 3.
 */
fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Click listener that hands the clicked view, with its own type, to [action].
 */
fun <T : View> T.setClick(action: (T) -> Unit) {
    // Inside the lambda, this is the receiver typed T rather than the listener's plain View, so
    // action gets T.
    setOnClickListener { action(this) }
}
