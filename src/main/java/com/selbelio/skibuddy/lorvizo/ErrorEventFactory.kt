/*
 * Maps an exception from a recording or login step to the UI effect shown for it: each subclass
 * keeps the cause and, when invoked, builds its effect from the cause's message. The recording
 * subclasses yield a toast whose text puts a short prefix before the message, while the login and
 * verify subclasses wrap the message in their screen's error effect.
 */
package com.selbelio.skibuddy.lorvizo

import com.selbelio.skibuddy.ui.login.login.ShowError as LoginShowError
import com.selbelio.skibuddy.ui.login.verify.ShowError
import com.selbelio.skibuddy.ui.login.verify.VerifyEffect
import uimodel.ShowToastEffect
import uimodel.StartSkiEffect

/**
 * Implementing () -> R lets any instance be called like a zero-argument function to get its
 * effect, and the out variance lets, for example, a StopFailed stand where an
 * ErrorEventFactory<Any> is expected.
 */
sealed class ErrorEventFactory<out R>(val cause: Exception) : () -> R {

    /**
     * Stop recording failure
     */
    class StopFailed(cause: Exception) : ErrorEventFactory<StartSkiEffect>(cause) {
        override fun invoke(): StartSkiEffect {
            return ShowToastEffect("停止失败: ${cause.message}")
        }
    }

    /**
     * Pause recording failure
     */
    class PauseFailed(cause: Exception) : ErrorEventFactory<StartSkiEffect>(cause) {
        override fun invoke(): StartSkiEffect {
            return ShowToastEffect("暂停失败: ${cause.message}")
        }
    }

    /**
     * Exception around the whole pause call
     */
    class PauseException(cause: Exception) : ErrorEventFactory<StartSkiEffect>(cause) {
        override fun invoke(): StartSkiEffect {
            return ShowToastEffect("暂停异常: ${cause.message}")
        }
    }

    /**
     * Resume recording failure
     */
    class ResumeFailed(cause: Exception) : ErrorEventFactory<StartSkiEffect>(cause) {
        override fun invoke(): StartSkiEffect {
            return ShowToastEffect("恢复失败: ${cause.message}")
        }
    }

    /**
     * Exception around the whole resume call
     */
    class ResumeException(cause: Exception) : ErrorEventFactory<StartSkiEffect>(cause) {
        override fun invoke(): StartSkiEffect {
            return ShowToastEffect("恢复异常: ${cause.message}")
        }
    }

    /**
     * Login error
     */
    class LoginError(cause: Exception) : ErrorEventFactory<LoginShowError>(cause) {
        override fun invoke(): LoginShowError {
            // A null message falls back to a fixed text; VerifyError does the same.
            return LoginShowError(cause.message ?: "An unknown error occurred")
        }
    }

    /**
     * Verification error
     */
    class VerifyError(cause: Exception) : ErrorEventFactory<VerifyEffect>(cause) {
        override fun invoke(): VerifyEffect {
            return ShowError(cause.message ?: "An unknown error occurred")
        }
    }
}
