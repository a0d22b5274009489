/*
 * Animates progress from zero to full over the given time if a press is active at the start, calls
 * onDone only on completion, and resets afterwards.
 */
package unnamed

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

suspend fun runHoldProgress(
    progress: Animatable<Float, *>,
    durationMs: Int,
    onDone: () -> Unit,
    isPressed: MutableState<Boolean>,
) {
    if (!isPressed.value) return

    try {
        progress.snapTo(0f)
        progress.animateTo(1.0f, tween(durationMs))
        onDone()
    } catch (e: CancellationException) {
        // a cancelled run ends quietly; the reset below still happens
    } finally {
        // Runs after both success and cancellation, so the next hold starts from zero.
        progress.snapTo(0f)
        isPressed.value = false
    }
}
