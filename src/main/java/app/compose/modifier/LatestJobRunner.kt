package app.compose.modifier

import app.coroutines.CoroutineHost
import app.util.cancelAndAwait
import app.util.jobOf
import java.util.concurrent.atomic.AtomicReference

object LatestJobRunner {
    suspend inline fun <T> CoroutineHost.runLatest(
        job: AtomicReference<ActiveRun?>,
        crossinline block: CoroutineHost.() -> Any?,
        crossinline action: suspend (Any?) -> T,
    ): T {
        val currentJob =
            ActiveRun(
                jobOf(coroutineContext),
                block(),
            )
        val prevJob = job.getAndSet(currentJob)
        prevJob?.job?.let { cancelAndAwait(it) }
        try {
            return action(currentJob.result)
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
