package uimodel

import app.mvi.UiEffect

/**
 * 开始滑雪界面的一次性效果
 */
sealed class UiError : UiEffect

/**
 * A message the screen shows as a toast.
 */
data class MessageError(val message: String) : UiError()

/**
 * Asks the screen to check the recording state and leave.
 */
class IdleError : UiError()
