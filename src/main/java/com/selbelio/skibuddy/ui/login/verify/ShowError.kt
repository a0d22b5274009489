/*
 * Effect carrying a message for the screen to show as an error.
 */
package com.selbelio.skibuddy.ui.login.verify

internal data class ShowError(val message: String) : VerifyEffect()
