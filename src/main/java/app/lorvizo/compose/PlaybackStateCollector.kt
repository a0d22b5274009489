package app.lorvizo.compose

import androidx.compose.runtime.State
import com.selbelio.skibuddy.lorvizo.LorviZoViewModel2
import kotlinx.coroutines.CoroutineScope
import uimodel.PlaybackState as PlayEvent

/**
 * Fetches only while playback is playing or resumed and no load is in progress, avoiding
 * overlapping fetches.
 */
class PlaybackStateCollector(
    val runState: PlayEvent,
    val viewModel: LorviZoViewModel2,
    val loading: State<Boolean>,
) {
    /**
     * The scope argument is unused; the fetch runs in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        if ((runState == PlayEvent.PLAYING || runState == PlayEvent.RESUMED) && !loading.value) {
            viewModel.fetchData()
        }
    }
}
