/*
 * Turns a Login action into a verification-code request. It sets the loading state and calls
 * UserRepository.sendVerificationCode. On success it emits OpenVerifyEffect, and on failure it
 * emits ShowError with the exception message, or an empty string when that message is null. It
 * then clears loading.
 */
package com.selbelio.skibuddy.ui.login.login

import androidx.lifecycle.viewModelScope
import app.mvi.BaseViewModel
import app.mvi.UiState
import app.mvi.UiAction
import app.mvi.UiEffect
import com.selbelio.skibuddy.network.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    internal val repository: UserRepository
) : BaseViewModel<UiState, UiAction, UiEffect>() {

    /**
     * LoginState
     */
    override fun createInitialState(): UiState = LoginState(false)

    /**
     * 处理Action
     * @param action UiAction
     */
    override fun handleAction(action: UiAction) {
        // Actions must be a LoginEvent, since any other UiAction fails this cast; LoginEvent
        // subtypes other than Login do nothing.
        when (val event = action as LoginEvent) {
            is Login -> {
                // 启动协程处理异步操作
                viewModelScope.launch {
                    mutableState.value = LoginState(true)
                    repository.sendVerificationCode(event.phone)
                        .onSuccess { effectChannel.send(OpenVerifyEffect.INSTANCE) }
                        .onFailure { effectChannel.send(ShowError(it.message.orEmpty())) }
                    // Loading is cleared only after the effect has been sent, whether the call
                    // succeeded or failed.
                    mutableState.value = LoginState(false)
                }
            }
            else -> { }
        }
    }
}
