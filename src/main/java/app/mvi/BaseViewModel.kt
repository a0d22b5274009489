/*
 * Base for a unidirectional state holder. Dispatched actions are emitted into a shared flow,
 * collected in viewModelScope and handed to handleAction. Subclasses change state there through
 * updateState reducers. One-off effects travel through a channel exposed as a flow.
 */
package app.mvi

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<S : UiState, A : UiAction, E : UiEffect> : ViewModel(), LifecycleObserver {

    /**
     * Evaluated during base-class construction, before subclass property initializers run, so
     * createInitialState must not rely on the subclass's own fields.
     */
    val initialStateLazy = lazy { createInitialState() }
    val mutableState = MutableStateFlow(initialStateLazy.value)
    val state = mutableState.asStateFlow() // 对外暴露只读 StateFlow
    /**
     * Default settings give no replay and no buffer, so emit suspends until the collector started
     * in init has taken the action.
     */
    val actionChannel = MutableSharedFlow<A>()
    val actionsFlow = actionChannel.asSharedFlow()

    /**
     * Rendezvous channel: send suspends until a collector receives the effect, and receiveAsFlow
     * delivers each effect to only one collector.
     */
    val effectChannel = Channel<E>()

    val effects = effectChannel.receiveAsFlow()

     init {
        viewModelScope.launch {
            actionsFlow.collect { action ->
                handleAction(action)  // 调用 ViewModel 的 handleAction
            }
        }
    }

    // 发送 Action 的公开方法
    fun dispatch(action: A) {
        viewModelScope.launch {
            actionChannel.emit(action)
        }
    }


    // 先同步构建，再在协程中发送到 effect 通道
    fun sendEffect(builder: () -> E) {
        // The builder runs on the caller's thread before the launch, so it sees values as they are
        // at call time.
        val built = builder()
        viewModelScope.launch {
            effectChannel.send(built)
        }
    }

    // 处理 Action 的抽象方法（由子类实现）
    abstract fun handleAction(action: A)

    abstract fun createInitialState(): S


    // 基于当前状态计算新状态并写回
    fun updateState(reduce: S.() -> S) {
        // StateFlow skips emitting when the reduced state equals the current one.
        mutableState.value = state.value.reduce()
    }

}
