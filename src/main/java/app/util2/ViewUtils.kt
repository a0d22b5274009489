/*
 * Gathers static helpers used across the app: boolean preference access, logging wrappers (some of
 * which also send events to AnalyticsTracker), small geometry and size-packing math, slide
 * animations, a WebView script runner, and lazily created ConfigManager, SkiResortRepository and
 * FileLogger instances. setSharedPreferences has to run before the preference helpers do anything;
 * until then, reads return the default and writes are dropped. The instance method writes view
 * visibility through a reflected field, which is cached in companion state shared by every
 * instance.
 */
package app.util2

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Path
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import app.core.AnalyticsTracker
import app.core.ConfigManager
import app.core.FileLogger
import app.core.SkiResortRepository
import com.selbelio.skibuddy.SkiBuddyApplication
import java.lang.reflect.Field
import app.runnable.RateRetryRunnable
import app.util.AppHelpers

open class ViewUtils {

    companion object {
        /**
         * Cached reflected View.mViewFlags; stays null until looked up, and also if the lookup
         * failed.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * Set after the first lookup whether or not it succeeded, so a missing field is never
         * looked up again.
         */
        @JvmField
        var viewFlagsFetched = false

        /**
         * The "selbelio_preferences" store that SkiBuddyApplication hands in at start.
         */
        private var sharedPreferences: SharedPreferences? = null

        @JvmStatic
        fun setSharedPreferences(preferences: SharedPreferences) {
            sharedPreferences = preferences
        }

        /**
         * Returns defaultValue as long as no preferences have been set.
         */
        @JvmStatic
        fun getBoolean(key: String, defaultValue: Boolean): Boolean =
            sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) {
            // Without preferences the write is silently skipped; apply() saves in the background.
            sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
        }

        /** The system page of this app's details (permissions), for the permission dialog. */
        @JvmStatic
        fun appDetailsIntent(context: Context): android.content.Intent =
            android.content.Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.packageName, null)
            ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)

        /** Parameters of a URL query such as "a=1&b=2" (decoded); empty for a null query. */
        @JvmStatic
        fun parseQuery(query: String?): Map<String?, String> {
            // Empty segments from "&&" or a trailing '&' are dropped, and a repeated name keeps
            // its last value, e.g. "a=1&&b=x%20y&c&a=2" gives a to "2", b to "x y", c to "".
            if (query.isNullOrEmpty()) return emptyMap()
            return query.split('&').filter { it.isNotEmpty() }.associate { pair ->
                val name = pair.substringBefore('=')
                // Only the first '=' splits, so "k=a=b" gives value "a=b"; a pair without '=' gets
                // an empty value.
                val value = pair.substringAfter('=', "")
                java.net.URLDecoder.decode(name, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
            }
        }

        /**
         * Picks the smallest of 13, 15, 16 or 18 bits whose bound the size stays strictly below,
         * e.g. 10000 gives 15 and 8191 itself gives 15; 262143 and above throws.
         */
        @JvmStatic
        fun bitsForSize(size: Int): Int {
            return when {
                size < 8191 -> 13
                size < 32767 -> 15
                size < 65535 -> 16
                size < 262143 -> 18
                else -> throw IllegalArgumentException(
                    AppHelpers.concatIntString("Can't represent a size of ", size, " in Constraints")
                )
            }
        }

        @JvmStatic
        fun determinant2x2(a: Float, b: Float, c: Float, d: Float): Float {
            // Example: a=1, b=2, c=3, d=4 gives 4 - 6 = -2.
            return (a * d) - (b * c)
        }

        @JvmStatic
        fun logDebug(tag: String, message: String) {
            Log.d(tag, message)
        }

        @JvmStatic
        fun logError(tag: String, message: String, throwable: Throwable?) {
            if (throwable != null) Log.e(tag, message, throwable) else Log.e(tag, message)
        }

        @JvmStatic
        fun logError(tag: String, message: String) = logError(tag, message, null)

        /**
         * Errors logged without a tag of their own.
         */
        @JvmStatic
        fun logError(message: String) = logError("AppLogger", message, null)

        /**
         * Logs the error and, with [toPlatform], sends it to the analytics platform too.
         */
        @JvmStatic
        fun logError(tag: String, message: String, throwable: Throwable?, toPlatform: Boolean) {
            // The platform event carries a null "error" entry when no throwable is given.
            logError(tag, message, throwable)
            if (toPlatform) {
                AnalyticsTracker.trackEvent("Log", tag, "Error", mapOf("message" to message, "error" to throwable?.toString()))
            }
        }

        /**
         * Logs a warning and sends it to the analytics platform too.
         */
        @JvmStatic
        fun sendToPlatform(tag: String, message: String) {
            Log.w(tag, message)
            AnalyticsTracker.trackEvent("Log", tag, "Warn", mapOf("message" to message))
        }

        @JvmStatic
        fun logInfo(tag: String, message: String) {
            Log.i(tag, message)
        }

        @JvmStatic
        fun logWarn(tag: String, message: String) {
            Log.w(tag, message)
        }

        @JvmStatic
        fun runScriptOnView(activity: Activity?, webView: WebView?, script: String?, data: String) {
            // Does nothing if the activity, view or script is missing; otherwise every "#{data}"
            // in the script is replaced with data and the result is handed to the UI thread.
            if (activity != null && webView != null && script != null) {
                val scriptWithData = script.replace("#{data}", data)
                activity.runOnUiThread(RateRetryRunnable(17, webView, scriptWithData))
            }
        }

        @JvmStatic
        fun showToast(msg: String) {
            Toast.makeText(SkiBuddyApplication.instance, msg, Toast.LENGTH_LONG).show()
        }

        /** Slides [view] in from the right edge of the screen. */
        @JvmStatic
        fun animateViewSlideInFromRight(view: View) {
            // Starting one screen width to the right places the view just off screen before it
            // moves back to 0 over 300 ms.
            view.translationX = view.resources.displayMetrics.widthPixels.toFloat()
            view.animate().translationX(0f).setDuration(300L).start()
        }

        /** Slides [view] out to the right edge of the screen, then runs [onEnd]. */
        @JvmStatic
        fun animateViewSlideOutToRight(view: View, onEnd: () -> Unit) {
            // onEnd runs only after the 300 ms slide finishes, with the view left off screen.
            view.animate()
                .translationX(view.resources.displayMetrics.widthPixels.toFloat())
                .setDuration(300L)
                .withEndAction { onEnd() }
                .start()
        }

        @JvmStatic
        fun triangleArea(points: FloatArray): Float {
            // Shoelace formula over points laid out as x0,y0,x1,y1,x2,y2, so at least six values
            // are needed; for (0,0),(4,0),(0,3) the sum is 12, giving 6.
            val area = 0.5f * ((points[2] * points[5] + (points[1] * points[4] + (points[0] * points[3])) - (points[3] * points[4]) - (points[1] * points[2])) - (points[0] * points[5]))
            // The sign depends on the winding order, so it is dropped to give a positive area.
            return if (area < 0.0f) -area else area
        }

        // Constraints.fixed of compose ui-unit: createConstraints is internal there.
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun packSize(width: Int, height: Int): Long {
            // Negative sizes are rejected with an IllegalArgumentException before packing.
            require(width >= 0 && height >= 0) {
                AppHelpers.builderOfTwo("width(", width, ") and height(", height, ") must be >= 0")
            }
            // Equal minimum and maximum make a fixed width and height; value is their packed Long
            // form.
            return androidx.compose.ui.unit.createConstraints(width, width, height, height).value
        }

        @JvmStatic
        fun createLinePath(
            startX: Float,
            startY: Float,
            endX: Float,
            endY: Float
        ): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        @JvmStatic
        fun getConfigManager(context: Context): ConfigManager {
            // The unlocked read returns quickly once the instance exists; the second read under
            // the lock stops two racing callers from each creating one.
            val current = ConfigManager.instance
            if (current != null) return current
            synchronized(this) {
                val again = ConfigManager.instance
                if (again != null) return again
                val created = ConfigManager(context)
                ConfigManager.instance = created
                return created
            }
        }

        /**
         * Same two-step check as getConfigManager, keyed on SkiResortRepository.instance.
         */
        @JvmStatic
        fun getSkiResortRepository(): SkiResortRepository {
            val current = SkiResortRepository.instance
            if (current != null) return current
            synchronized(this) {
                val again = SkiResortRepository.instance
                if (again != null) return again
                val created = SkiResortRepository()
                SkiResortRepository.instance = created
                return created
            }
        }

        @Synchronized
        @JvmStatic
        fun initFileLogger(context: Context) {
            if (FileLogger.instance == null) {
                // The application context is stored instead of the passed one, so a short-lived
                // context such as an Activity is not held by the logger.
                val applicationContext = context.applicationContext
                FileLogger.instance = FileLogger(applicationContext)
            }
        }

    }

    constructor(values: IntArray, animator: ValueAnimator)

    constructor(value: Int)

    // Writes the visibility bits straight into View.mViewFlags through reflection.
    fun updateViewFlags(visibility: Int, view: View) {
        // The reflective lookup runs only on the first call; private fields need isAccessible
        // before they can be read or written.
        if (!viewFlagsFetched) {
            try {
                val declaredField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = declaredField
                declaredField?.isAccessible = true
            } catch (unused: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFetched = true
        }
        val field = viewFlagsField
        // If the field could not be found, the call leaves the view unchanged.
        if (field != null) {
            try {
                // Current flags are read so that only the visibility bits change: flags 13 with
                // visibility 8 becomes 13 and not 12 = 1, then 1 or 8 = 9. An
                // IllegalAccessException is ignored and the view keeps its flags.
                val viewFlags = field.getInt(view)
                // Bits 2 and 3 (mask 12) are cleared before visibility is ORed in; visibility should
                // only set bits within that mask.
                viewFlagsField?.setInt(view, viewFlags and 12.inv() or visibility)
            } catch (unused2: IllegalAccessException) {
            }
        }
    }

    constructor()
}
