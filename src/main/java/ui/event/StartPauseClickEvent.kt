package ui.event

/**
 * 开始/暂停按钮点击
 */
class StartPauseClickEvent : ComposeEvent()
