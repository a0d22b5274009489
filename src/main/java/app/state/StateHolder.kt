@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.InputMode as IntHolder
import androidx.compose.ui.input.InputModeManager as LoginAction

/**
 * Keeps an [IntHolder] in Compose state together with a callback.
 */
abstract class StateHolder(initialValue: Int, val onChange: (Any?) -> Unit) : LoginAction {
    /**
     * The state starts as an IntHolder holding initialValue; onChange is stored only.
     */
    val state: MutableState<IntHolder> = mutableStateOf(IntHolder(initialValue))
}
