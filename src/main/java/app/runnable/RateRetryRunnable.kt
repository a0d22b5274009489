package app.runnable

import android.util.Log
import android.webkit.WebView
import app.core.JsBridgeInterface
import app.core.handleEvent
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one of the posted WebView actions, chosen by [kind]:
 * - 16: a message from the page's `SELBELIOApp.postMessage(json)` ([first] the JSON string,
 *   [second] the [JsBridgeInterface]); `{"eventName", "cbId", "jsFunctionName", "params": {}}` is
 *   handed to the bridge's handleEvent in its coroutine scope;
 * - 17: [first] the [WebView], [second] the script to evaluate in it (a reply to the page).
 */
class RateRetryRunnable(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Runnable {
    override fun run() {
        // Any kind other than 16 or 17 does nothing.
        when (kind) {
            16 -> {
                // A wrong argument type fails here with ClassCastException.
                val bridge = second as JsBridgeInterface
                val message = try {
                    JSONObject(first as String)
                } catch (e: JSONException) {
                    Log.e("JSBridgeInterface", "Invalid message: $first", e)
                    // A malformed message is logged and dropped, and the page gets no reply.
                    return
                }
                // optString gives "" for a missing key, so absent fields reach handleEvent as
                // empty strings.
                val eventName = message.optString("eventName")
                val callbackId = message.optString("cbId")
                val jsFunctionName = message.optString("jsFunctionName")
                // Missing or non-object params become an empty object.
                val params = message.optJSONObject("params") ?: JSONObject()
                // run returns before the event is handled.
                bridge.coroutineScope.launch {
                    bridge.handleEvent(eventName, callbackId, jsFunctionName, params)
                }
            }
            17 -> {
                (first as WebView).evaluateJavascript(second as String, null)
            }
        }
    }
}
