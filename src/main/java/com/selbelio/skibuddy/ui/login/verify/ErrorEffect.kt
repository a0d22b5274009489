package com.selbelio.skibuddy.ui.login.verify

// Builds a ShowError from a failed result; kind 0 is resend, otherwise verification
internal class ErrorEffect(private val result: Any?, private val kind: Int) : () -> VerifyEffect {
    override fun invoke(): VerifyEffect = createError()

    @Suppress("UNCHECKED_CAST")
    private fun createError(): VerifyEffect {
        // The cast assumes result is a Result; anything else throws ClassCastException here.
        val e = (result as Result<Any>).exceptionOrNull()
        // An exception without a message still gets a kind-specific fallback text.
        val message = e?.message ?: if (kind == 0) "Failed to resend code" else "Verification failed"
        return ShowError(message)
    }
}
