package com.selbelio.skibuddy.ui.login.verify

/**
 * 验证码提交Intent
 *
 * 用户输入并提交验证码后触发的Intent，用于校验用户输入的验证码
 *
 * @property code 用户输入的验证码
 */
data class VerifyCode(val code: String) : VerifyAction()
