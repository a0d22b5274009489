@file:JvmName("ViewVisibility")

package app.ui

import android.view.View

// Java callers reach these as ViewVisibility.showView / hideView.

/** Makes this view VISIBLE. */
@JvmName("showView")
fun View.show() {
    visibility = View.VISIBLE
}

/** Makes this view GONE. */
@JvmName("hideView")
fun View.hide() {
    // GONE, not INVISIBLE, so the view also gives up its layout space.
    visibility = View.GONE
}
