package collector

import app.util2.ViewUtils
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.home.HomeState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies the home state to [activity]: home shows no state views of its own, so each new debug line
 * and each resort change goes to the app log.
 */
class HomeStateCollector(private val activity: HomeActivity) : FlowCollector<HomeState> {
    /**
     * Null before the first emit, so the first state logs both its debug line and its resort.
     */
    private var lastState: HomeState? = null

    override suspend fun emit(value: HomeState) {
        val previous = lastState
        lastState = value
        if (value.debugInfo != previous?.debugInfo) {
            // Only the first line of the debug info is logged, and null logs nothing.
            value.debugInfo?.lineSequence()?.firstOrNull()?.let { ViewUtils.logDebug(activity.localClassName, it) }
        }
        if (value.currentResortId != previous?.currentResortId) {
            // A null resort id is logged as "null".
            ViewUtils.logInfo(activity.localClassName, "当前雪场: ${value.currentResortId}")
        }
    }
}
