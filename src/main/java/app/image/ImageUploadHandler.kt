/*
 * Turns a picked image URI into a JPEG data URL and hands it to a script in the WebView.
 * handleImage sets the processing flag so runs do not overlap. On the IO dispatcher it resolves
 * the URI to a File, runs FileDecoder.decode on it and Base64-encodes the result. It then switches
 * to the main thread and calls ViewUtils.runScriptOnView with jsFunction and JSON holding
 * callbackId. jsFunction and callbackId are read only when encoding finishes, and null values
 * become empty strings.
 */
package app.image

import android.app.Activity
import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import android.widget.Toast
import com.google.gson.Gson
import imaging.FileDecoder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.ViewUtils

class ImageUploadHandler(
    val webView: WebView,
    val activity: Activity,
    val coroutineScope: CoroutineScope
) {
    var jsFunction: String? = null
    var callbackId: String? = null
    var pendingUri: Uri? = null
    /**
     * Volatile so that the reset done in finally on an IO thread is visible to later handleImage
     * callers on other threads.
     */
    @Volatile
    var processing = false

    fun handleImage(uri: Uri) {
        // A second image that arrives during a run is rejected with a toast, not queued.
        if (processing) {
            Toast.makeText(activity, "头像处理中，请稍后", Toast.LENGTH_SHORT).show()
            return
        }
        processing = true

        coroutineScope.launch(Dispatchers.IO) {
            try {
                // An unreadable URI throws here, so the catch shows the failure toast and finally
                // still clears processing.
                val file = resolveFile(uri) ?: throw Exception("无法读取图片")

                val compressed = FileDecoder.decode(activity, file)

                // NO_WRAP keeps the Base64 on one line, so it can sit inside the data URL string.
                val base64 = compressed.inputStream().use { input ->
                    Base64.encodeToString(input.readBytes(), Base64.NO_WRAP)
                }

                val callbackData = HashMap<String, String>().apply {
                    put("cbId", callbackId ?: "")
                    put("base64", "data:image/jpeg;base64,$base64")
                }

                withContext(Dispatchers.Main) {
                    ViewUtils.runScriptOnView(activity, webView, jsFunction ?: "", Gson().toJson(callbackData))
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, "处理头像失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Runs on success and on failure, so a failed image never blocks later ones.
                processing = false
            }
        }
    }

    // Content URIs are copied into the cache dir; file URIs are used directly.
    private fun resolveFile(uri: Uri): File? {
        return when (uri.scheme) {
            "content" -> {
                val cursor = activity.contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val displayName = it.getString(it.getColumnIndexOrThrow("_display_name"))!!
                        // Any character outside letters, digits, dot, underscore and hyphen
                        // becomes an underscore, so "my photo(1).jpg" becomes "my_photo_1_.jpg".
                        // Images with the same name overwrite one another in the cache dir.
                        val safeName = displayName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
                        // This return leaves resolveFile with null. cursor.use still closes the
                        // cursor.
                        val inputStream = activity.contentResolver.openInputStream(uri) ?: return null
                        val tempFile = File(activity.cacheDir, safeName)
                        inputStream.use { input ->
                            tempFile.outputStream().use { out -> input.copyTo(out) }
                        }
                        tempFile
                    } else null
                }
            }
            "file" -> File(uri.path!!)
            else -> null
        }
    }
}
