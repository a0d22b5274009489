package app.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.h_2
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import v6.d0_2
import v6.e0_2
import v6.j0_2

abstract class BaseViewModel : ViewModel(), h_2 {

    val initialStateLazy = lazy { createInitialState() }
    /**
     * Reading .value forces createInitialState() during base-class construction, before subclass
     * property initializers have run.
     */
    val mutableState = j0_2.b(initialStateLazy.value)
    val state = e0_2(mutableState) // 对外暴露只读 StateFlow
    val actionChannel = j0_2.a(0, 0, 0, 7)
    val actionsFlow = d0_2( actionChannel)

    val reducerChannel = s6.i0_2.a(0, 0, 7)

    val reducers = v6.b_2(
        reducerChannel,
        false
    )

     init {
        // Collection runs in viewModelScope, so it stops when the ViewModel is cleared.
        viewModelScope.launch {
            actionsFlow.a.collect { action ->
                handleAction(action)  // 调用 ViewModel 的 handleAction
            }
        }
    }

    // 发送 Action 的公开方法
    fun dispatch(action: UiAction) {
        viewModelScope.launch {
            actionChannel.emit(action)
        }
    }


    // 先同步构建，再在协程中发送到 reducer 通道
    fun dispatchBuilder(builder: () -> StateBuilder) {
        val built = builder()
        viewModelScope.launch {
            reducerChannel.m(built)
        }
    }

    // 处理 Action 的抽象方法（由子类实现）
    abstract fun handleAction(action: UiAction)

    abstract fun createInitialState(): HomeStateBase


    // 基于当前状态计算新状态并写回
    fun updateState(reduce: HomeStateBase.() -> HomeStateBase) {
        // The new state is computed from the current value exposed through state.
        mutableState.i(state.a.value.reduce())
    }

}
