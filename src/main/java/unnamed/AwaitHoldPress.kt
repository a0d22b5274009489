/*
 * Handles a single press: on touch down it raises the pressed and visible flags, and on release or
 * cancellation it lowers the pressed flag.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun AwaitPointerEventScope.awaitHoldPress(
    progress: Animatable<Float, *>,
    isPressed: MutableState<Boolean>,
    isVisible: MutableState<Boolean>
) {
    awaitFirstDown()
    isPressed.value = true
    isVisible.value = true
    // Gives null when the pointer is consumed or leaves the bounds before lifting, and the check
    // below treats that like an unfinished hold.
    val release: PointerInputChange? = waitForUpOrCancellation(PointerEventPass.Main)
    isPressed.value = false
    // the result stays only when a release arrived and the progress reached its end
    if (release == null || progress.value < 1.0f) {
        isVisible.value = false
    }
}
