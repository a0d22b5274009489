/*
 * Requests a verification code and, on success, emits a code-sent effect and starts a 60-second
 * resend countdown in the view model's scope. All state changes go through SetStateAction
 * reducers. A failed result and a thrown exception each send their own error effect and re-enable
 * resending.
 */
package com.selbelio.skibuddy.ui.login.verify

import androidx.lifecycle.viewModelScope
import com.selbelio.skibuddy.lorvizo.ErrorEventFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// send code coroutine
internal class SendCodeCoroutine(private val model: VerifyViewModel, private val phone: String) {
    suspend operator fun invoke() {
        model.updateState(SetStateAction.beginSend)
        try {
            val result = model.userRepository.sendVerificationCode(phone)
            if (result.isSuccess) {
                model.sendEffect(SuccessEffect.codeSent)
                // Cancelling any earlier countdown stops two timers from decrementing resendTimer
                // at once.
                model.countdownJob?.cancel(null)
                model.countdownJob = model.viewModelScope.launch {
                    model.updateState(SetStateAction.startCountdown)
                    for (remaining in 60 downTo 1) {
                        delay(1000)
                        // The first pass runs with remaining = 60 and sets the timer to 59. The
                        // last pass sets it to 0.
                        model.updateState { copy(resendTimer = remaining - 1) }
                    }
                    model.updateState(SetStateAction.countdownDone)
                }
            } else {
                model.sendEffect(ErrorEffect(result, 0))
                model.updateState(SetStateAction.sendFailed)
            }
        } catch (e: Exception) {
            // Thrown exceptions take a separate path from a failed Result.
            model.sendEffect(ErrorEventFactory.VerifyError(e))
            model.updateState(SetStateAction.sendError)
        }
    }
}
