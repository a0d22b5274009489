package com.selbelio.skibuddy.ui.login.login

/**
 * 在登录界面显示错误消息
 *
 * @param message 显示的错误消息
 * @see LoginEffect
 */
data class ShowError(val message: String) : LoginEffect()
