/*
 * Replays the record controls composable when Compose restarts its group, handing back the board
 * type, tag, timer view model, UI state flow and event callback captured at creation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.core.BoardType
import com.selbelio.skibuddy.lorvizo.TimerViewModel
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts
import kotlinx.coroutines.flow.StateFlow
import ui.event.ComposeEvent
import uimodel.StartSkiMainUiData

/**
 * Restart lambda replaying LorviZoScreenRestarts.recordControls; there is no extra flags argument, unlike the other forwarders.
 */
class RecordControlsLambda(
    val boardType: BoardType,
    val tag: String,
    val timerViewModel: TimerViewModel,
    val uiState: StateFlow<StartSkiMainUiData>,
    val onEvent: (ComposeEvent) -> Unit,
    val changedFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed value is not used; the captured changedFlags with bit 1 set pass
     * through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        LorviZoScreenRestarts.recordControls(boardType, tag, timerViewModel, uiState, onEvent, composer, updateChangedFlags(changedFlags or 1))
    }
}
