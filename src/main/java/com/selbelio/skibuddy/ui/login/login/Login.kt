/*
 * Carries the digits-only phone number for a verification-code request.
 */
package com.selbelio.skibuddy.ui.login.login

data class Login(val phone: String) : LoginEvent()
