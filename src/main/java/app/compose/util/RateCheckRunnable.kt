/*
 * Deferred runnable chosen by kind: it either delivers an activity result to a registry under the
 * request code held in position, or it retries a sensor rate check.
 */
package app.compose.util

import android.content.Intent
import android.content.IntentSender
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import app.ble.SensorDevice
import com.selbelio.skibuddy.utils.SensorConnectService

class RateCheckRunnable(
    val position: Int,
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val registry = target as ActivityResultRegistry
                val result = (payload as ActivityResultContract.SynchronousResult<*>).value
                registry.dispatchResult(position, result)
            }
            1 -> {
                val registry = target as ActivityResultRegistry
                val e = payload as IntentSender.SendIntentException
                // Reports a failed intent-sender launch as result code 0, with an intent that
                // carries the sender-request action and the exception as an extra.
                registry.dispatchResult(position, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e))
            }
            else -> {
                SensorConnectService.runRateCheckRetry(target as SensorDevice, position, payload as SensorConnectService)
            }
        }
    }
}
