@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "NON_PUBLIC_CALL_FROM_PUBLIC_INLINE", "PRIVATE_CLASS_MEMBER_FROM_INLINE")
@file:OptIn(InternalComposeUiApi::class)

package androidx.compose.ui

import androidx.compose.ui.SessionMutex.Session as ActiveRun
import kotlinx.coroutines.CoroutineScope as CoroutineHost
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import java.util.concurrent.atomic.AtomicReference

object LatestJobRunner {
    suspend inline fun <T> CoroutineHost.runLatest(
        job: AtomicReference<ActiveRun<Any?>?>,
        crossinline block: CoroutineHost.() -> Any?,
        crossinline action: suspend (Any?) -> T,
    ): T {
        val currentJob =
            ActiveRun(
                coroutineContext.job,
                block(),
            )
        val prevJob = job.getAndSet(currentJob)
        prevJob?.job?.let { it.cancelAndJoin() }
        try {
            return action(currentJob.value)
        } finally {
            // Clear the slot only while it still holds this run
            do {
            } while (!job.compareAndSet(
                    currentJob,
                    null
                ) && job.get() === currentJob
            )
        }
    }
}
