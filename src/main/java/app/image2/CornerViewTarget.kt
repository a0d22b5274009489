package app.image2

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.Target

/** Coil target that puts the loaded (rounded) drawable as the background of [view]. */
class CornerViewTarget(private val view: View) : Target {
    override fun onSuccess(result: Drawable) {
        // Only success is overridden; start and error leave the current background.
        view.background = result
    }
}
