/*
 * Passes each view model state to renderState, suspending while it collects.
 */
package com.selbelio.skibuddy.lorvizo

suspend fun ActivityStateCollector(activity: LorviZoActivity) {
        // 订阅状态
        activity.viewModel.state.collect { state ->
            activity.renderState(state)
        }
    }
