package com.selbelio.skibuddy.ui.login.verify

import b6.HomeStateBase

internal data class VerifyState2(
    val isLoading: Boolean,
    val phoneNumber: String,
    val resendTimer: Int,
    val canResend: Boolean
) : HomeStateBase {
    /**
     * Prints under the name VerifyState rather than the class name, so logs read VerifyState.
     */
    override fun toString(): String =
        "VerifyState(isLoading=$isLoading, phoneNumber=$phoneNumber, resendTimer=$resendTimer, canResend=$canResend)"
}
