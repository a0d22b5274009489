/*
 * Feeds every state the home view model emits into a HomeStateCollector bound to the activity.
 */
package com.selbelio.skibuddy.home

import collector.HomeStateCollector
import kotlinx.coroutines.CoroutineScope

/**
 * 收集首页视图模型的状态流并交给 [HomeStateCollector] 处理。
 */
suspend fun CoroutineScope.collectHomeStateAction(activity: HomeActivity) {
    activity.getViewModel().state.collect(HomeStateCollector(activity))
}
