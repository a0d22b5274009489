/*
 * Keeps the phone number, resend countdown and loading flag in state, and turns screen actions
 * into coroutines on viewModelScope. OnPhoneNumberLoaded stores the phone and restarts the
 * countdown. VerifyCode and ResendCode launch the verify and send coroutines with the phone read
 * from current state. countdownJob holds the one running countdown so it can be replaced or
 * cancelled.
 */
package com.selbelio.skibuddy.ui.login.verify

import androidx.lifecycle.viewModelScope
import app.core.ConfigManager
import app.mvi.BaseViewModel
import com.selbelio.skibuddy.network.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 验证码验证ViewModel
 *
 * 处理验证码输入验证和重发功能，管理验证码验证的状态和逻辑
 * 继承自BaseViewModel，处理MVI模式下的Intent和State/Effect流转
 *
 * @property userRepository 用户数据仓库
 * @property configManager 配置管理器
 */
@HiltViewModel
class VerifyViewModel @Inject constructor(
    internal val userRepository: UserRepository,
    internal val configManager: ConfigManager
) : BaseViewModel<VerifyState, VerifyAction, VerifyEffect>() {


    /**
     * 重发倒计时任务
     */
    internal var countdownJob: Job? = null

    override fun createInitialState(): VerifyState =
        VerifyState(phone = "", resendTimer = 60, isLoading = false, canResend = false)

    /**
     * 根据Intent类型分发处理逻辑
     *
     * @param action 要处理的Intent
     */
    override fun handleAction(action: VerifyAction) {
        when (action) {
            is VerifyCode -> {
                // The phone is read from state, so an action that arrives before
                // OnPhoneNumberLoaded uses the empty initial phone.
                val phone = state.value.phone
                val code = action.code
                viewModelScope.launch { VerifyCodeCoroutine(this@VerifyViewModel, phone, code)() }

            }
            is ResendCode -> {
                val phone = state.value.phone
                viewModelScope.launch { SendCodeCoroutine(this@VerifyViewModel, phone)() }
            }
            is OnPhoneNumberLoaded -> {
                updateState { copy(phone = action.phone) }
                // Cancelling first keeps only one countdown running if the phone is loaded again.
                countdownJob?.cancel()
                countdownJob = viewModelScope.launch { resendCountdown() }
            }
            else -> { /* 未知Intent，不处理 */ }
        }
    }

    /**
     * 重发倒计时：60 秒内禁止重发，每秒更新剩余秒数，结束后允许重发
     */
    private suspend fun resendCountdown() {
        updateState(SetStateAction.startCountdown)
        // For example, remaining 60 waits one second and then sets 59; the last pass sets 0 after
        // sixty seconds.
        for (remaining in 60 downTo 1) {
            delay(1000)
            updateState { copy(resendTimer = remaining - 1) }
        }
        updateState(SetStateAction.countdownDone)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a countdown that is still running when the view model is cleared.
        countdownJob?.cancel()
    }

}
