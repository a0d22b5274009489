package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object PeriodicFlushLoop {

    suspend fun loop(scope: CoroutineScope) {
        while (scope.isActive) {
            if (DataFileManager.paused) break
            // Initialization is checked before each wait, so the loop exits without clearing once
            // it is set.
            delay(3000)
            // and again after it, in case it was set during the wait
            if (DataFileManager.paused) break
            DataFileManager.flushWriters()
        }
    }
}
