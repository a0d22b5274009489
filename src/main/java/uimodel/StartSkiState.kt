package uimodel

import app.mvi.UiState

/**
 * 开始滑雪界面的状态基类
 * The view model's base state; the main UI data below is one kind of it, so the activity renders
 * both through the same call.
 */
open class StartSkiState : UiState
