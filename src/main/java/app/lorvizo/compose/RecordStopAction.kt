/*
 * Handles the pause and stop actions of a recording: it halts the timer held in TimerViewModel,
 * calls trackRecordEvent with the action name, board type and tag, then sends the matching event
 * to onEvent.
 */
package app.lorvizo.compose

import android.util.Log
import app.core.BoardType
import com.selbelio.skibuddy.lorvizo.TimerViewModel
import com.selbelio.skibuddy.lorvizo.trackRecordEvent
import ui.event.StartPauseClickEvent as RecordPausedEvent
import ui.event.StopClickEvent as RecordStoppedEvent

/**
 * Mode 0 pauses, any other mode stops; both cancel and clear the running timer job first so a late
 * tick cannot land after the event.
 */
class RecordStopAction(
    val timerViewModel: TimerViewModel,
    val boardType: BoardType,
    val tag: String,
    val onEvent: (Any) -> Unit,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                timerViewModel.timerJob?.cancel()
                timerViewModel.timerJob = null
                // Clearing the running flag after cancelling keeps it in step with the timer job
                // being gone.
                timerViewModel.mutableRunning.value = false
                trackRecordEvent("RecordPause", boardType, tag)
                onEvent(RecordPausedEvent())
            }

            else -> {
                timerViewModel.timerJob?.cancel()
                timerViewModel.timerJob = null
                timerViewModel.mutableRunning.value = false
                // Only stop resets the elapsed seconds to 0; a pause leaves the count as is.
                timerViewModel.mutableSeconds.value = 0
                trackRecordEvent("RecordStop", boardType, tag)
                // This debug log is written only on stop, under the LorviZoScreenCompose tag.
                Log.d("LorviZoScreenCompose", "长按停止按钮")
                onEvent(RecordStoppedEvent())
            }
        }
    }
}
