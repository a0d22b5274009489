package com.selbelio.skibuddy.ui.login.verify

// Effect emitted after a successful send (0) or verification (1)
internal class SuccessEffect(private val kind: Int) : () -> VerifyEffect {
    companion object {
        /**
         * Each call returns the shared INSTANCE, so repeated invocations yield the same object.
         */
        val codeSent = SuccessEffect(0)
        val loggedIn = SuccessEffect(1)
    }

    /**
     * Any kind other than 0 yields LoggedInEffect (logged in).
     */
    override fun invoke(): VerifyEffect = when (kind) {
        0 -> CodeSentEffect.INSTANCE
        else -> LoggedInEffect.INSTANCE
    }
}
