/*
 * Lets only the newest caller sharing one AtomicReference slot keep running: each call publishes
 * its own Session, cancels and awaits the previous session's job, runs action on its own value,
 * then releases the slot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "NON_PUBLIC_CALL_FROM_PUBLIC_INLINE", "PRIVATE_CLASS_MEMBER_FROM_INLINE")
@file:OptIn(InternalComposeUiApi::class)

package androidx.compose.ui

import androidx.compose.ui.SessionMutex.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import java.util.concurrent.atomic.AtomicReference

object LatestJobRunner {
    suspend inline fun <T> CoroutineScope.runLatest(
        job: AtomicReference<Session<Any?>?>,
        crossinline block: CoroutineScope.() -> Any?,
        crossinline action: suspend (Any?) -> T,
    ): T {
        // block runs before the previous session is cancelled, so it can overlap the older run.
        val currentJob =
            Session(
                coroutineContext.job,
                block(),
            )
        // getAndSet swaps atomically, so each earlier session is handed to exactly one later
        // caller to cancel.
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
