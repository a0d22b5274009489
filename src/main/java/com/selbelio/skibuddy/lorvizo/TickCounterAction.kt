package com.selbelio.skibuddy.lorvizo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 心跳动作类
 * 用于实现定时器动作的主逻辑
 */
internal class TickCounterAction(
    private val timerViewModel: TimerViewModel
) {
    /**
     * Adds one per second while scope is active; the first increment comes one second after the start.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // 检查协程是否活跃
        if (scope.isActive) {
            delay(1000L)
            
            // 循环执行定时器逻辑
            do {
                timerViewModel.mutableSeconds.value = timerViewModel.mutableSeconds.value + 1
                if (scope.isActive) {
                    delay(1000L)
                } else {
                    break
                }
            } while (true)
        }
    }
}
