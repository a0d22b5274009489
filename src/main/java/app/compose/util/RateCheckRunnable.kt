package app.compose.util

import android.content.Intent
import android.content.IntentSender
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import app.ble.SensorDevice
import app.contract.ActivityResultContractOutput
import app.result.ActivityResultLauncherEntry
import app.util.MediaEventListener
import app.util.MediaSourceHolder
import com.selbelio.skibuddy.utils.SensorConnectService
import java.util.concurrent.CopyOnWriteArraySet

/**
 * position carries the request code for kinds 0 and 1 and the int argument for the other kinds.
 */
class RateCheckRunnable(
    val position: Int,
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : Runnable {

    /**
     * Fixes kind to 3.
     */
    constructor(target: DrmSessionEventListener.EventDispatcher, payload: DrmSessionEventListener, position: Int) : this(position, 3, target, payload)

    override fun run() {
        when (kind) {
            0 -> {
                val registry = target as DataFileManager
                val result = (payload as ActivityResultContractOutput).value
                // A request code with no key is dropped. With no callback registered the result is
                // parked under its key. Otherwise it is delivered only if the key was still in
                // launchedKeys, and removing it there makes delivery happen once.
                val s = registry.requestCodeToKey[position] as String?
                if (s != null) {
                    val entry = registry.keyToCallback[s] as ActivityResultLauncherEntry?
                    val callback = entry?.callback
                    if (callback == null) {
                        registry.pendingResults.remove(s)
                        registry.parsedPendingResults.put(s, result)
                    } else {
                        if (registry.launchedKeys.remove(s)) {
                            (callback as androidx.fragment.app.m0_2).c(result)
                        }
                    }
                }
            }
            1 -> {
                val registry = target as DataFileManager
                val e = payload as IntentSender.SendIntentException
                // A failed IntentSender launch is reported as result code 0 (RESULT_CANCELED),
                // with the exception attached as an extra.
                registry.dispatchResult(position, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e))
            }
            2 -> {
                ListenerSet.a(target as CopyOnWriteArraySet<*>, position, payload as ListenerSet.Event<*>)
            }
            3 -> {
                DrmSessionEventListener.EventDispatcher.b(target as DrmSessionEventListener.EventDispatcher, payload as DrmSessionEventListener, position)
            }
            4 -> {
                (target as MediaSourceHolder).eventListener.onEvent(position, payload)
            }
            5 -> {
                (target as MediaEventListener).onEvent(position, payload)
            }
            else -> {
                SensorConnectService.runRateCheckRetry(target as SensorDevice, position, payload as SensorConnectService)
            }
        }
    }
}
