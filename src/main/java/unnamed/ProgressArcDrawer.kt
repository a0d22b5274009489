/*
 * Draws the current value of an animated progress as a circular arc, centred in the drawing area
 * and inset so the whole stroke fits.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.min

class ProgressArcDrawer(
    private val strokeWidth: Float,
    private val progress: Animatable<Float, *>,
    private val color: Long
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val pxStroke = with(drawScope) { strokeWidth.dp.toPx() }
        // Subtracting the stroke keeps its outer half inside the area: a 100 by 80 px area with a
        // 10 px stroke gives a 70 px circle, placed at 15, 5.
        val diameter = min(drawScope.size.width, drawScope.size.height) - pxStroke
        val topLeft = Offset(
            (drawScope.size.width - diameter) / 2f,
            (drawScope.size.height - diameter) / 2f
        )
        // Progress 0.25 sweeps 90 degrees.
        val sweep = progress.value * 360f
        // Starts at twelve o'clock and runs clockwise.
        drawScope.drawArc(
            Color(color.toULong()),
            -90f,
            sweep,
            false,
            topLeft,
            Size(diameter, diameter),
            1.0f,
            Stroke(pxStroke),
            null,
            BlendMode.SrcOver
        )
    }
}
