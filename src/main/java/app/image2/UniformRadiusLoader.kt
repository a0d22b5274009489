/*
 * Loads a drawable into a view through Coil once the view's first layout has happened, sized to
 * the laid-out view. It then unregisters itself and enqueues the request into a CornerViewTarget.
 */
package app.image2

import android.graphics.drawable.Drawable
import android.view.View
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

class UniformRadiusLoader(
    val view: View, val drawable: Drawable, val radius: Float,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view1: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        view1.removeOnLayoutChangeListener(this)

        val context = view.context!!
        val request =
            ImageRequest.Builder(context).data(drawable).size(view.width, view.height).apply {
                    // One radius is applied to all four corners, and it is skipped when zero or
                    // negative.
                    if (radius > 0f) transformations(RoundedCornersTransformation(radius))
                }.target(CornerViewTarget(view)).build()
        ImageLoader(context).enqueue(request)
    }
}
