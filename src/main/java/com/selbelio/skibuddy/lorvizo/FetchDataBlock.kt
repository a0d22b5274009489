package com.selbelio.skibuddy.lorvizo

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block LorviZoViewModel2.fetchData launches: the one-second tick of the recording timer.
 */
class FetchDataBlock(
    private val viewModel: LorviZoViewModel2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TickCounterAction(viewModel).invoke(scope)
    }
}
