package com.selbelio.skibuddy.ui.login.verify

// observe state updates
internal class ObserveState(private val activity: VerifyActivity) {
    suspend operator fun invoke() {
        // Mode 0 routes each emitted state to the state branch of the shared collector.
        activity.viewModel.state.collect(VerifyFlowCollector(activity, 0))
    }
}
