package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.ProgressStateCollector(
    controller: Animatable<Float, *>,
    isLoading: MutableState<Boolean>,
    isVisible: MutableState<Boolean>,
) {
    // handle one press after another for as long as the scope lives
    while (true) {
        awaitPointerEventScope {
            ProgressRefreshCollector(
                controller = controller,
                isLoading = isLoading,
                hasResult = isVisible
            )
        }
    }
}
