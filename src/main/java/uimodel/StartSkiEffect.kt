package uimodel

import app.mvi.UiEffect

/**
 * 开始滑雪界面的一次性效果
 */
sealed class StartSkiEffect : UiEffect

/**
 * A message the screen shows as a toast.
 */
data class ShowToastEffect(val message: String) : StartSkiEffect()

/**
 * Asks the screen to check the recording state and leave.
 */
class CheckRecordingEffect : StartSkiEffect()
