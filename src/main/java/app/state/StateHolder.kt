package app.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Keeps an [IntHolder] in Compose state together with a callback.
 */
class StateHolder(initialValue: Int, val onChange: (Any?) -> Unit) : LoginAction {
    /**
     * The state starts as an IntHolder holding initialValue; onChange is stored only.
     */
    val state: MutableState<IntHolder> = mutableStateOf(IntHolder(initialValue))
}
