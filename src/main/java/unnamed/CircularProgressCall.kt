package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Forwards every argument unchanged, in the same order, to HoldToStopProgress.
 */
@Composable
fun CircularProgressCall(
    modifier: Modifier,
    durationMs: Int,
    sizeDp: Float,
    color: Long,
    strokeWidth: Float,
    cornerRadius: Int,
    onFinished: () -> Unit,
) = HoldToStopProgress(
    modifier,
    durationMs,
    sizeDp,
    color,
    strokeWidth,
    cornerRadius,
    onFinished
)
