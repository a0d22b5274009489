package com.selbelio.skibuddy.ui.login.verify

import com.selbelio.skibuddy.lorvizo.ExceptionEffect

// verify code coroutine
internal class VerifyCodeCoroutine(
    private val model: VerifyViewModel,
    private val phone: String,
    private val code: String
) {
    suspend operator fun invoke() {
        model.setState(SetStateAction.verifyStarted)
        try {
            val result = model.userRepository.verifyCode(phone, code)
            // Failure returns early, yet finally still clears the loading flag.
            if (result.isFailure) {
                model.sendEffect(ErrorEffect(result, 1))
                return
            }
            val response = result.getOrNull()
            // A null success value skips storing credentials but still reports login.
            if (response != null) {
                model.configManager.setUserId(response.user.user_id.toLong())
                model.configManager.setToken(response.token)
                model.configManager.setUsername(response.user.user_name)
                model.configManager.setPhone(response.user.phone)
            }
            model.sendEffect(DefaultEffect.loggedIn)
        } catch (e: Exception) {
            model.sendEffect(ExceptionEffect(e, 7))
        } finally {
            // Runs on success, failure and exception, so loading never stays stuck on.
            model.setState(SetStateAction.verifyFinished)
        }
    }
}
