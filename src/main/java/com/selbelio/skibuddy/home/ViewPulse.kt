package com.selbelio.skibuddy.home

import android.view.View

/**
 * Click feedback of the pairing sheet: the view grows a little and springs back.
 */
fun View.pulse() {
    // A new click restarts from the current scale instead of stacking animations.
    animate().cancel()
    // Grows to 108% in 120 ms and back in another 120 ms, 240 ms in all.
    animate().scaleX(1.08f).scaleY(1.08f).setDuration(120).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(120).start()
    }.start()
}
