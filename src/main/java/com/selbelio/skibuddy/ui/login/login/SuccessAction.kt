package com.selbelio.skibuddy.ui.login.login

/**
 * 验证码发送成功的副作用
 *
 * @see LoginEffect
 */
object SuccessAction : LoginEffect()
