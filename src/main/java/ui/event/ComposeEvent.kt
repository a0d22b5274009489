package ui.event

/**
 * 开始滑雪界面Compose发出的点击事件，由LorviZoActivity.handleComposeEvent处理
 */
sealed class ComposeEvent
