/*
 * Requests a verification code for the phone from the repository. A successful result becomes a
 * SuccessAction effect, and a failed result or a thrown exception becomes a ShowError effect.
 */
package com.selbelio.skibuddy.ui.login.login

suspend fun LoginViewModel.sendCodeCoroutine(phone: String) {
    updateState { LoginState(true) }
    try {
        val result = repository.sendVerificationCode(phone)
        if (result.isSuccess) {
            sendEffect { SuccessAction }
        } else {
            val message = result.exceptionOrNull()?.message ?: "Login failed"
            sendEffect { ShowError(message) }
        }
    } catch (e: Exception) {
        sendEffect { ShowError(e.message ?: "Login failed") }
    } finally {
        // Runs on every path, so the loading flag set at the start is always cleared.
        updateState { LoginState(false) }
    }
}
