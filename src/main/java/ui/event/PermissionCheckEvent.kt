package ui.event

/**
 * 检查权限并连接传感器
 */
class PermissionCheckEvent : ComposeEvent()
