package app.core

import androidx.lifecycle.LifecycleCoroutineScope
import com.selbelio.skibuddy.home.HomeActivityEventHandler
import kotlinx.coroutines.CoroutineScope

class LiftDetector(
    val resortActionManager: SkiResortRepository,
    lifecycleScope: LifecycleCoroutineScope,
    val onDebugInfo: HomeActivityEventHandler
) {
    val TAG = "LiftDetectionManager"

    // Lift detection state
    var isInLiftState = false
    var isLiftPending = false
    var pendingScope: CoroutineScope? = null
    val liftTimeoutMillis = 180000L // 3 minutes lift
    var liftStartTime: Long = 0
    var currentPendingStatus: String? = null
    val pausedLiftScopes = mutableListOf<Triple<Long, LiftSegment, CoroutineScope>>()
}
