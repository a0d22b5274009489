package ui.event

/**
 * 长按停止按钮
 */
class StopClickEvent : ComposeEvent()
