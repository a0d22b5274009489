package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectHoldPresses(
    progress: Animatable<Float, *>,
    isPressed: MutableState<Boolean>,
    isVisible: MutableState<Boolean>,
) {
    // handle one press after another for as long as the scope lives
    while (true) {
        // A fresh pointer scope for each press; the loop ends only when the pointerInput coroutine
        // is cancelled.
        awaitPointerEventScope {
            awaitHoldPress(
                progress = progress,
                isPressed = isPressed,
                isVisible = isVisible
            )
        }
    }
}
