/*
 * Takes a LinearLayout, or the LinearLayout at android.R.id.content, and treats its first child as
 * header and its second as content. It registers a KeyboardLayoutListener that resizes the content
 * through these shared fields.
 */
package app.core

import android.view.View
import android.widget.LinearLayout

// 键盘面板调整器
class KeyboardPanelAdjuster(view: View) : Any() {
    /**
     * If the given view is not a LinearLayout, the cast throws unless its content view is one.
     */
    private val activityContent: LinearLayout = if (view is LinearLayout) {
        view
    } else {
        (view.findViewById<View>(android.R.id.content) as LinearLayout)
    }
    
    val headerView: View = activityContent.getChildAt(0)
    val contentView: View = activityContent.getChildAt(1)
    
    var lastHeight: Int = 0
    val contentLayoutParams: LinearLayout.LayoutParams
    
    init {
        val listener = KeyboardLayoutListener(this)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Set after registration; the listener only runs on a later layout pass.
        contentLayoutParams = contentView.layoutParams as LinearLayout.LayoutParams
    }
}
