package app.lorvizo.compose

import androidx.compose.runtime.MutableState
import collector.DataSource
import collector.EmissionCollector
import coroutines.CoroutineScopeUtils
import input.Emission
import state.StateSetter

/**
 * Runs the emission inside a coroutine scope whose collector writes each value into the given
 * state through a StateSetter.
 */
class StateLoadEffect(private val state: MutableState<Any?>) {
    suspend fun Emission.invoke() {
        CoroutineScopeUtils.coroutineScope(
            EmissionCollector(this, null, null, null, StateSetter(state, 1), DataSource.DEFAULT)
        )
    }
}
