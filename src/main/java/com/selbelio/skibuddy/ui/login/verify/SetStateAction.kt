/*
 * Holds fixed VerifyState transitions, each chosen by an index. The named companion instances are
 * the transitions used by the send and verify coroutines.
 */
package com.selbelio.skibuddy.ui.login.verify

internal class SetStateAction(private val index: Int) : (VerifyState) -> VerifyState {

    companion object {
        val beginSend = SetStateAction(0)
        val sendFailed = SetStateAction(1)
        val sendError = SetStateAction(2)
        val startCountdown = SetStateAction(3)
        val countdownDone = SetStateAction(4)
        val verifyStarted = SetStateAction(5)
        val verifyFinished = SetStateAction(6)
    }

    override fun invoke(state: VerifyState): VerifyState = reduce(state)

    /**
     * Indexes 1, 2 and 4 only re-enable resending. Index 6, and any other index, clears isLoading.
     */
    private fun reduce(state: VerifyState): VerifyState = when (index) {
        0 -> state.copy(canResend = false)
        1 -> state.copy(canResend = true)
        2 -> state.copy(canResend = true)
        3 -> state.copy(resendTimer = 60, canResend = false)
        4 -> state.copy(canResend = true)
        5 -> state.copy(isLoading = true)
        else -> state.copy(isLoading = false)
    }
}
