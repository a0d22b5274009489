/*
 * Answers events sent from the web page through JsBridgeInterface. choose_avatar hands the work to
 * the image upload helper on the UI thread and returns at once. Every other event builds a
 * JSONObject result. When a callback id is present, that result is flattened into string pairs
 * next to cbId and passed back by running the named JavaScript function on the WebView.
 * handleNavigate checks the url and pageType and then picks native or web navigation.
 */
package app.core

import android.util.Log
import android.widget.Toast
import app.compose.util.AvatarPickTask
import app.util2.ViewUtils
import com.google.gson.Gson
import java.util.HashMap
import org.json.JSONObject

internal suspend fun JsBridgeInterface.handleEvent(
    eventName: String?,
    callbackId: String,
    jsFunctionName: String,
    params: JSONObject
) {
    if (eventName == "choose_avatar") {
        val helper = this.imageUploadHandler
        // This branch returns before the reply step below, so no reply is sent from here.
        helper.callbackId = callbackId
        helper.jsFunction = jsFunctionName
        helper.activity.runOnUiThread(AvatarPickTask(helper, 20))
        return
    }

    // A null event name falls through to else and gets the error "Unknown event: null".
    val result = when (eventName) {
        "navigate" -> handleNavigate(params)
        "customShare" -> {
            val content = params.optString("title")
            Log.d("JSBridgeInterface", "分享: $content")
            Toast.makeText(activity, "正在分享: $content", Toast.LENGTH_SHORT).show()
            JSONObject().put("status", "success")
        }

        "goback" -> {
            activity.finish()
            JSONObject().put("status", "success")
        }

        "user_dispose" -> {
            // The object that is returned becomes the reply as it is.
            disposeAccount()
        }

        "logout" -> {
            logoutAndOpenLogin()
        }

        else -> {
            Log.w("JSBridgeInterface", "Unknown event: $eventName")
            JSONObject().put("error", "Unknown event: $eventName")
        }
    }

    // With an empty callback id, the action still runs but nothing is sent back.
    if (callbackId.isNotEmpty()) {
        val responseMap = HashMap<String, String>()
        responseMap["cbId"] = callbackId
        // Each value is turned into a string. For example, result {"status":"success"} with cbId
        // "7" gives {"cbId":"7","status":"success"}. A result key named cbId would overwrite the
        // id.
        result.keys().forEach { key ->
            responseMap[key] = result.optString(key, "")
        }
        val jsonString = Gson().toJson(responseMap)
        ViewUtils.runScriptOnView(activity, webView, jsFunctionName, jsonString)
    }
}

// pageType 1 opens a new page with params, pageType 2 loads the url with the given animation
private fun JsBridgeInterface.handleNavigate(params: JSONObject): JSONObject {
    return try {
        val url = params.optString("url", "")
        // With only a url given, pageType 2 and animation 1 apply, so navigateToWeb(url, 1) runs.
        val pageType = params.optInt("pageType", 2)
        val animationType = params.optInt("animationType", 1)
        // A missing or non-object params entry becomes an empty object.
        val pageParams = params.optJSONObject("params") ?: JSONObject()
        Log.d(
            "JSBridgeInterface",
            "Navigate: url=$url, pageType=$pageType, animationType=$animationType, params=$pageParams"
        )
        when {
            // The url is checked before pageType, so an empty url is an error whatever the page
            // type.
            url.isEmpty() -> JSONObject().put("status", "error").put("message", "URL cannot be empty")
            pageType == 1 -> {
                navigateToNative(url, animationType, pageParams)
                JSONObject().put("status", "success")
            }
            pageType == 2 -> {
                navigateToWeb(url, animationType)
                JSONObject().put("status", "success")
            }
            else -> JSONObject().put("status", "error").put("message", "Invalid pageType: $pageType")
        }
    } catch (e: Exception) {
        Log.e("JSBridgeInterface", "Error in handleNavigate", e)
        // org.json's put drops a null value, so an exception without a message gives a reply with
        // only status "error".
        JSONObject().put("status", "error").put("message", e.message)
    }
}
