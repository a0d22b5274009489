package com.selbelio.skibuddy.lorvizo

import uimodel.IdleError
import uimodel.MessageError
import uimodel.UiError

/**
 * 开始滑雪界面的错误类型工厂类
 */
class LorviZoErrorFactory(val errorCode: Int) : () -> UiError {
    /**
     * Builds a new UiError on every call, so each effect is a distinct object.
     */
    override fun invoke(): UiError {
        return when (errorCode) {
            0 -> MessageError("获取单板当日巅峰数据失败")
            1 -> IdleError()
            2 -> MessageError("已完全停止滑行")
            3 -> MessageError("暂停失败，请重试")
            4 -> MessageError("恢复失败，请重试")
            // Codes 5 and any unknown code give the same message, so defaultRecordError also reads
            // as a missing user id.
            5 -> MessageError("无法开始记录: 用户ID未初始化")
            7 -> MessageError("停止失败，请重试")
            else -> MessageError("无法开始记录: 用户ID未初始化")
        }
    }

    /**
     * Shared instances; the code numbers must match the branches in invoke.
     */
    companion object {
        val fetchPeakFailed = LorviZoErrorFactory(0)
        val idleState = LorviZoErrorFactory(1)
        val stopSucceeded = LorviZoErrorFactory(2)
        val pauseFailed = LorviZoErrorFactory(3)
        val resumeFailed = LorviZoErrorFactory(4)
        val userIdMissing = LorviZoErrorFactory(5)
        val defaultRecordError = LorviZoErrorFactory(6)
        val stopFailed = LorviZoErrorFactory(7)
    }
}
