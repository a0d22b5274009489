package app.lorvizo.compose

import android.util.Log
import app.core.BoardType
import com.selbelio.skibuddy.lorvizo.LorviZoViewModel2
import com.selbelio.skibuddy.lorvizo.trackRecordEvent
import ui.event.StartPauseClickEvent as RecordPausedEvent
import ui.event.StopClickEvent as RecordStoppedEvent

/**
 * Mode 0 pauses, any other mode stops; both cancel and clear the pending load job first so a late
 * result cannot land after the event.
 */
class RecordStopAction(
    val recorder: LorviZoViewModel2,
    val runState: BoardType,
    val tag: String,
    val onStateChange: (Any) -> Unit,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                recorder.loadJob?.cancel()
                recorder.loadJob = null
                recorder.mutableLoading.value = false
                trackRecordEvent("RecordPause", runState, tag)
                onStateChange(RecordPausedEvent())
            }

            else -> {
                recorder.loadJob?.cancel()
                recorder.loadJob = null
                recorder.mutableLoading.value = false
                // Only stop resets the state to 0; pause keeps it for resuming.
                recorder.mutableState.value = 0
                trackRecordEvent("RecordStop", runState, tag)
                Log.d("LorviZoScreenCompose", "长按停止按钮")
                onStateChange(RecordStoppedEvent())
            }
        }
    }
}
