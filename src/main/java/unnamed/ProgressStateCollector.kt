package unnamed

import androidx.compose.runtime.MutableState
import d1.o0_2
import d1.z_2
import x.d_2

suspend fun unnamed.ProgressStateCollector(
    controller: d_2<Float, *>,
    isLoading: MutableState<Boolean>,
    isVisible: MutableState<Boolean>,
) {
    // handle one press after another for as long as the scope lives
    while (true) {
        (this as o0_2).p0 {
            ProgressRefreshCollector(
                controller = controller,
                isLoading = isLoading,
                hasResult = isVisible
            )
        }
    }
}
