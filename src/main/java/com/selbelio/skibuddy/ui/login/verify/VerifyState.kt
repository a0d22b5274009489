/*
 * Immutable UiState data class; every field is val, so updates need copy.
 */
package com.selbelio.skibuddy.ui.login.verify

import app.mvi.UiState

data class VerifyState(
    val isLoading: Boolean,
    val phone: String,
    val resendTimer: Int,
    val canResend: Boolean
) : UiState
