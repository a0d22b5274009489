package ui.event

/**
 * 继续按钮点击
 */
class ResumeClickEvent : ComposeEvent()
