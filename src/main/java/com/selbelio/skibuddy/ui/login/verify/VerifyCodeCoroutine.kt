/*
 * Checks the entered code for the phone, copies the returned user id, token, name and phone into
 * configManager, then emits the logged-in effect. Loading starts before the call and is cleared in
 * finally, so every exit ends loading, including the early return on failure.
 */
package com.selbelio.skibuddy.ui.login.verify

import com.selbelio.skibuddy.lorvizo.ErrorEventFactory

// verify code coroutine
internal class VerifyCodeCoroutine(
    private val model: VerifyViewModel,
    private val phone: String,
    private val code: String
) {
    suspend operator fun invoke() {
        model.updateState(SetStateAction.verifyStarted)
        try {
            val result = model.userRepository.verifyCode(phone, code)
            if (result.isFailure) {
                model.sendEffect(ErrorEffect(result, 1))
                return
            }
            val response = result.getOrNull()
            // A successful result with a null value still emits loggedIn, but stores no
            // credentials.
            if (response != null) {
                model.configManager.userId = response.user.user_id
                model.configManager.token = response.token
                model.configManager.username = response.user.user_name
                model.configManager.setPhone(response.user.phone)
            }
            model.sendEffect(SuccessEffect.loggedIn)
        } catch (e: Exception) {
            model.sendEffect(ErrorEventFactory.VerifyError(e))
        } finally {
            model.updateState(SetStateAction.verifyFinished)
        }
    }
}
