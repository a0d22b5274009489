package com.selbelio.skibuddy.ui.login.verify

/**
 * 手机号码加载Intent
 *
 * 手机号码加载完成后从页面发送的Intent，用于初始化验证流程
 *
 * @property phone 加载的手机号码
 */
data class OnPhoneNumberLoaded(val phone: String) : VerifyAction()
