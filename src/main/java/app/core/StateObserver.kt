/*
 * Copies each observed value into DeviceStateManager.stateFlow as a DeviceState.
 */
package app.core

import androidx.lifecycle.Observer

// 状态观察者适配器，转发到StateFlow
class StateObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        DeviceStateManager.stateFlow.value = value as DeviceState
    }
}
