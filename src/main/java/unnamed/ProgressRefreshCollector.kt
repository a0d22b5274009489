package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun AwaitPointerEventScope.ProgressRefreshCollector(
    controller: Animatable<Float, *>,
    isLoading: MutableState<Boolean>,
    hasResult: MutableState<Boolean>
) {
    // Both flags are raised before waiting so the indicator shows during the press.
    awaitFirstDown()
    isLoading.value = true
    hasResult.value = true
    // A null result means no release arrived, so the result is dropped.
    val data: PointerInputChange? = waitForUpOrCancellation(PointerEventPass.Main)
    isLoading.value = false
    // the result stays only when a release arrived and the progress reached its end
    if (data == null || controller.value < 1.0f) {
        hasResult.value = false
    }
}
