package com.selbelio.skibuddy.ui.login.verify

// observe effects
internal class ObserveEffects(private val activity: VerifyActivity) {
    suspend operator fun invoke() {
        // Effects use collector mode 1; the same collector class handles state with mode 0.
        activity.viewModel.effects.collect(VerifyFlowCollector(activity, 1))
    }
}
