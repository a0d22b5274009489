package com.selbelio.skibuddy.ui.login.verify

// Effect emitted after a successful send (0) or verification (1)
internal class DefaultEffect(private val kind: Int) : () -> VerifyEffect {
    companion object {
        val codeSent = DefaultEffect(0)
        val loggedIn = DefaultEffect(1)
    }

    /**
     * Any kind other than 0 yields VerifySecondEffect (logged in).
     */
    override fun invoke(): VerifyEffect = when (kind) {
        0 -> VerifyFirstEffect.INSTANCE
        else -> VerifySecondEffect.INSTANCE
    }
}
