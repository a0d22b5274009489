package com.selbelio.skibuddy.lorvizo

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block TimerViewModel.startTimer launches: the one-second tick of the recording timer.
 */
class TimerTickBlock(
    private val viewModel: TimerViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each run builds a fresh TickCounterAction on the same view model and runs it in the scope
     * startTimer launched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        TickCounterAction(viewModel).invoke(scope)
    }
}
