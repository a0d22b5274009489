package uimodel

import app.mvi.UiAction

/**
 * 开始滑雪界面发给ViewModel的事件基类
 */
abstract class StartSkiEvent : UiAction
