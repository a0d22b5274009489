/*
 * Loads a drawable into a view through Coil only after the view has been laid out, so the request
 * can use the view's measured width and height. On its first layout callback it unregisters
 * itself, builds a request with per-corner rounding when any radius is positive, and enqueues it
 * into a CornerViewTarget.
 */
package app.image2

import android.graphics.drawable.Drawable
import android.view.View
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

class CornerRadiusLoader(
    val view: View, val drawable: Drawable,
    val topLeft: Float, val bottomLeft: Float,
    val topRight: Float, val bottomRight: Float
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view1: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Unregistering first means later layout passes start no further loads, so each
        // registration produces a single request.
        view1.removeOnLayoutChangeListener(this)

        val context = view.context!!
        val request =
            ImageRequest.Builder(context).data(drawable).size(view.width, view.height).apply {
                    // When all four radii are zero or negative, no transformation is added and the
                    // image keeps square corners.
                    if (topLeft > 0f || bottomLeft > 0f || topRight > 0f || bottomRight > 0f) transformations(
                        RoundedCornersTransformation(
                            topLeft, topRight, bottomRight, bottomLeft
                        )
                    )
                }.target(CornerViewTarget(view)).build()
        ImageLoader(context).enqueue(request)
    }
}
