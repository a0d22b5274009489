package com.selbelio.skibuddy.ui.login.verify

// observe effects
internal class ObserveEffects(private val activity: VerifyActivity) {
    suspend operator fun invoke() {
        // Effects use collector mode 0; the same collector class handles state with mode 1.
        activity.viewModel.effects.collect(VerifyFlowCollector(activity, 0))
    }
}
