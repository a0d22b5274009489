/*
 * Maps an integer code to a screen effect. Codes 0, 2 to 5 and 7 build a toast with a fixed
 * message, code 1 builds a CheckRecordingEffect, and any other code falls to the else toast. The
 * companion holds one shared factory per code, and each invoke builds a fresh effect.
 */
package com.selbelio.skibuddy.lorvizo

import uimodel.CheckRecordingEffect
import uimodel.ShowToastEffect
import uimodel.StartSkiEffect

/**
 * 开始滑雪界面的错误类型工厂类
 */
class LorviZoErrorFactory(val errorCode: Int) : () -> StartSkiEffect {
    /**
     * Builds a new StartSkiEffect on every call, so each effect is a distinct object.
     */
    override fun invoke(): StartSkiEffect {
        return when (errorCode) {
            0 -> ShowToastEffect("获取单板当日巅峰数据失败")
            1 -> CheckRecordingEffect()
            2 -> ShowToastEffect("已完全停止滑行")
            3 -> ShowToastEffect("暂停失败，请重试")
            4 -> ShowToastEffect("恢复失败，请重试")
            5 -> ShowToastEffect("无法开始记录: 用户ID未初始化")
            7 -> ShowToastEffect("停止失败，请重试")
            else -> ShowToastEffect("无法开始记录: 用户ID未初始化")
        }
    }

    companion object {
        val fetchPeakFailed = LorviZoErrorFactory(0)
        val idleState = LorviZoErrorFactory(1)
        val stopSucceeded = LorviZoErrorFactory(2)
        val pauseFailed = LorviZoErrorFactory(3)
        val resumeFailed = LorviZoErrorFactory(4)
        val userIdMissing = LorviZoErrorFactory(5)
        /**
         * Code 6 has no branch of its own, so it builds the else toast, the same message as code
         * 5.
         */
        val defaultRecordError = LorviZoErrorFactory(6)
        val stopFailed = LorviZoErrorFactory(7)
    }
}
