@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts
import kotlinx.coroutines.flow.StateFlow
import ui.model.LastPerformanceUiData
import ui.model.PeakMomentUiData

/**
 * Restart lambda for recomposition; switchIndex 0 restarts v0_2.q, any other value v0_2.w, with
 * the same captured arguments.
 */
class ComposeRetryLambda(
    val first: StateFlow<PeakMomentUiData>,
    val second: StateFlow<LastPerformanceUiData>,
    val content: (Any) -> Unit,
    val changedFlags: Int,
    val extraFlags: Int,
    val switchIndex: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (switchIndex) {
            // OR-ing 1 sets the force-recompose bit so the restarted call does not skip.
            0 -> LorviZoScreenRestarts.peakPage(first, second, content, composer, updateChangedFlags(changedFlags or 1), extraFlags)
            else -> LorviZoScreenRestarts.latestRunPage(first, second, content, composer, updateChangedFlags(changedFlags or 1), extraFlags)
        }
    }
}
