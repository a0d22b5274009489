package unnamed

import e4.a_2
import kotlin.math.min
import s0.f_2
import v0.g_2
import v0.j_2
import x.d_2

class ProgressArcDrawer(
    private val strokeWidth: Float,
    private val progress: d_2<Float, *>,
    private val color: Long
) : (g_2) -> Unit {
    override fun invoke(drawScope: g_2) {
        val pxStroke = drawScope.M(strokeWidth)
        // Subtracting the stroke keeps the arc inside the bounds; 100 by 80 with stroke 10 gives
        // diameter 70.
        val diameter = min(f_2.d(drawScope.b()), f_2.b(drawScope.b())) - pxStroke
        val topLeft = a_2.g(
            (f_2.d(drawScope.b()) - diameter) / 2f,
            (f_2.b(drawScope.b()) - diameter) / 2f
        )
        // Progress 0.25 sweeps 90 degrees; 1 draws the full circle.
        val sweep = progress.c() * 360f
        drawScope.s(
            color,
            sweep,
            topLeft,
            a_2.i(diameter, diameter),
            1.0f,
            j_2(pxStroke, 0.0f, 0, 0, 30),
            null,
            3
        )
    }
}
