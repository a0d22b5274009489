@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.InputModeManager

/**
 * Keeps an [InputMode] in Compose state together with a callback.
 */
abstract class StateHolder(initialValue: Int, val onChange: (Any?) -> Unit) : InputModeManager {
    /**
     * The state starts as an InputMode holding initialValue; onChange is stored only.
     */
    val state: MutableState<InputMode> = mutableStateOf(InputMode(initialValue))
}
