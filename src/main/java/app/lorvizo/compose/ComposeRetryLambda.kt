/*
 * Replays one of two pager pages when Compose restarts a group, handing the captured state flows,
 * event callback and flags back to the matching LorviZoScreenRestarts function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts
import kotlinx.coroutines.flow.StateFlow
import ui.model.LastPerformanceUiData
import ui.model.PeakMomentUiData

/**
 * Restart lambda for recomposition; page 0 restarts peakPage, any other value latestRunPage, with
 * the same captured arguments.
 */
class ComposeRetryLambda(
    val peakState: StateFlow<PeakMomentUiData>,
    val latestRunState: StateFlow<LastPerformanceUiData>,
    val onEvent: (Any) -> Unit,
    val changedFlags: Int,
    val extraFlags: Int,
    val page: Int,
) : (Composer, Int) -> Unit {
    /**
     * The runtime's changed argument is ignored; the captured changedFlags, with bit 1 forced on,
     * go through updateChangedFlags instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (page) {
            0 -> LorviZoScreenRestarts.peakPage(peakState, latestRunState, onEvent, composer, updateChangedFlags(changedFlags or 1), extraFlags)
            else -> LorviZoScreenRestarts.latestRunPage(peakState, latestRunState, onEvent, composer, updateChangedFlags(changedFlags or 1), extraFlags)
        }
    }
}
