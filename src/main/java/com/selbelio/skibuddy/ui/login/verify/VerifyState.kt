package com.selbelio.skibuddy.ui.login.verify

import app.mvi.UiState

data class VerifyState(
    val isLoading: Boolean,
    val phone: String,
    val resendTimer: Int,
    val canResend: Boolean
) : UiState {
    /**
     * Prints under the name VerifyState rather than the class name, so logs read VerifyState.
     */
    override fun toString(): String =
        "VerifyState(isLoading=$isLoading, phone=$phone, resendTimer=$resendTimer, canResend=$canResend)"
}
