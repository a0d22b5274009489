package unnamed

import androidx.compose.runtime.Composable
import n0.q_2
import s6.i0_2

/**
 * Forwards every argument unchanged, in the same order, to i0_2.b.
 */
@Composable
fun CircularProgressCall(
    modifier: q_2,
    durationMs: Int,
    sizeDp: Float,
    colorApply: Long,
    strokeWidth: Float,
    cornerRadius: Int,
    onFinished: () -> Unit,
) = i0_2.b(
    modifier,
    durationMs,
    sizeDp,
    colorApply,
    strokeWidth,
    cornerRadius,
    onFinished
)
