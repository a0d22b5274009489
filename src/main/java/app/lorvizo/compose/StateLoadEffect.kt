package app.lorvizo.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Runs the emission inside a coroutine scope whose collector writes each value into the given
 * state.
 */
class StateLoadEffect(private val state: MutableState<Any?>) {
    suspend fun Flow<Any?>.invoke() {
        coroutineScope {
            collect { state.value = it }
        }
    }
}
