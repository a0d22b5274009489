package unnamed

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import s6.f0_2
import x.d_2
import x.e_2

suspend fun unnamed.ProgressHideAction(
    controller: d_2<Float, *>,
    durationMs: Int,
    onDone: () -> Unit,
    isRunning: MutableState<Boolean>,
) {
    // A run only starts while the flag is set; otherwise nothing resets or reports.
    if (!isRunning.value) return

    try {
        controller.d(0f)
        d_2.b(controller, 1.0f, e_2.g(durationMs, null, 6))
        // Reached only when the animation to 1 finished uncancelled.
        onDone()
    } catch (e: CancellationException) {
        // a cancelled run ends quietly; the reset below still happens
    } finally {
        controller.d(0f)
        isRunning.value = false
    }
}
