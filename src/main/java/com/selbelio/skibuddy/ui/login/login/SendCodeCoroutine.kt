package com.selbelio.skibuddy.ui.login.login

suspend fun LoginViewModel.sendCodeCoroutine(phone: String) {
    // Loading is set before the request, and the finally block clears it on success, on failure
    // and on a thrown exception alike.
    setState { copy(isLoading = true) }
    try {
        val result = repository.sendVerificationCode(phone)
        if (result.isSuccess) {
            emitEffect { SuccessAction }
        } else {
            // A failed Result with no exception message falls back to the fixed "Login failed"
            // text.
            val message = result.exceptionOrNull()?.message ?: "Login failed"
            emitEffect { ShowError(message) }
        }
    } catch (e: Exception) {
        emitEffect { ShowError(e.message ?: "Login failed") }
    } finally {
        setState { copy(isLoading = false) }
    }
}
