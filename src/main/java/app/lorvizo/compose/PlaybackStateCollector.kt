package app.lorvizo.compose

import androidx.compose.runtime.State
import com.selbelio.skibuddy.lorvizo.TimerViewModel
import kotlinx.coroutines.CoroutineScope
import uimodel.PlaybackState

/**
 * Starts the timer only while playback is playing or resumed and the timer is not running, avoiding
 * overlapping ticks.
 */
class PlaybackStateCollector(
    val playState: PlaybackState,
    val timerViewModel: TimerViewModel,
    val timerRunning: State<Boolean>,
) {
    /**
     * The scope argument is unused; the timer is started from the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        if ((playState == PlaybackState.PLAYING || playState == PlaybackState.RESUMED) && !timerRunning.value) {
            timerViewModel.startTimer()
        }
    }
}
