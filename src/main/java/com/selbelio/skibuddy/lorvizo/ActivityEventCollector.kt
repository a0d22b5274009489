/*
 * Passes each view model effect to handleEffect, suspending while it collects.
 */
package com.selbelio.skibuddy.lorvizo

suspend fun ActivityEventCollector(activity: LorviZoActivity) {
        // 订阅事件
        activity.viewModel.effects.collect { effect ->
            activity.handleEffect(effect)
        }
    }
