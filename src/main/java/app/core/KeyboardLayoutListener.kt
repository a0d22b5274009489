/*
 * On each global layout pass, measures the window's visible height and, when it has changed,
 * resizes the adjuster's content view to fit above the soft keyboard. It restores MATCH_PARENT
 * once the keyboard closes. The last height stored on the adjuster prevents repeated relayouts.
 */
package app.core

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class KeyboardLayoutListener(
    private val adjuster: KeyboardPanelAdjuster
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rect = Rect()
        val view = adjuster.contentView
        view.getWindowVisibleDisplayFrame(rect)
        val visibleHeight = rect.height()
        
        if (visibleHeight != adjuster.lastHeight) {
            val rootHeight = view.rootView.height
            val keyboardHeight = rootHeight - visibleHeight
            // The keyboard counts as open when the hidden part is over a quarter of the root; e.g.
            // root 2000 and visible 1200 give 800 > 500.
            val keyboardOpen = keyboardHeight > rootHeight / 4
            
            // This equals the visible height minus the header, e.g. 1200 - 150 = 1050.
            adjuster.contentLayoutParams.height =
                if (keyboardOpen) rootHeight - keyboardHeight - adjuster.headerView.height else LinearLayout.LayoutParams.MATCH_PARENT
            
            view.requestLayout()
            adjuster.lastHeight = visibleHeight
        }
    }
}
