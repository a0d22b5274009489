package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * Hold-to-stop ring: a press shows the ring and fills it clockwise over [durationMs]; when it is
 * full [onFinished] runs. Releasing earlier hides and resets it. The pressed area is [sizeDp]
 * square with corners of [cornerRadius] dp.
 */
@Composable
fun HoldToStopProgress(
    modifier: Modifier,
    durationMs: Int,
    sizeDp: Float,
    color: Long,
    strokeWidth: Float,
    cornerRadius: Int,
    onFinished: () -> Unit,
) {
    // Remembered so that the gesture, the fill and the drawing share the same state across
    // recompositions.
    val progress = remember { Animatable(0f) }
    val isPressed = remember { mutableStateOf(false) }
    val isVisible = remember { mutableStateOf(false) }

    // Each press starts the fill; a release restarts the effect, which cancels the fill.
    LaunchedEffect(isPressed.value) {
        // On release the key turns false: the old run is cancelled and reset, and the new one
        // returns at once.
        runHoldProgress(progress, durationMs, onFinished, isPressed)
    }

    Box(
        modifier = modifier
            .size(sizeDp.dp)
            .clip(RoundedCornerShape(cornerRadius.dp))
            .pointerInput(Unit) {
                detectHoldPresses(progress, isPressed, isVisible)
            }
    ) {
        // Hidden means not drawn at all, not drawn empty.
        if (isVisible.value) {
            Canvas(modifier = Modifier.matchParentSize(), onDraw = ProgressArcDrawer(strokeWidth, progress, color))
        }
    }
}
