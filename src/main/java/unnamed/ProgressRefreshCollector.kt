package unnamed

import androidx.compose.runtime.MutableState
import d1.l_2
import d1.m0_2
import d1.t_2
import x.d_2
import z.e3_2

suspend fun unnamed.ProgressRefreshCollector(
    controller: d_2<Float, *>,
    isLoading: MutableState<Boolean>,
    hasResult: MutableState<Boolean>
) {
    // Both flags are raised before waiting so the indicator shows during the press.
    e3_2.c(this, 3)
    isLoading.value = true
    hasResult.value = true
    // A null result means no release arrived, so the result is dropped.
    val data: t_2? = e3_2.d(this, l_2.Main)
    isLoading.value = false
    // the result stays only when a release arrived and the progress reached its end
    if (data == null || controller.c() < 1.0f) {
        hasResult.value = false
    }
}
