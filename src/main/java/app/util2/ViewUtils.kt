package app.util2

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Path
import android.support.v4.media.CardViewHost
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.core.ConfigManager
import app.core.FileLogger
import app.core.SkiResortRepository
import app.util.AppHelpers
import cardshape.RoundedBackground
import cardshape.ShadowPadding
import com.selbelio.skibuddy.SkiBuddyApplication
import common.BoolHashUtils
import compat.CheckMode
import compat.CheckedSpec
import compat.SpecLogger
import compat.VersionInfo
import edges.EdgeHandler
import fonts.FontHooks
import fonts.FontResolver
import java.lang.reflect.Field
import java.util.regex.Pattern
import kotlin.math.ceil
import options.OptionDefaults
import options.OptionSet
import options.OptionValue
import state.StateController
import state.StateOwner
import styling.StyleResolver
import tasks.RateRetryRunnable
import textlayout.LinesConstrainer
import textstyle.StyleSpec
import units.ConstraintBits
import units.DensityInfo
import units.LayoutDir

open class ViewUtils : FontHooks, EdgeHandler {

    companion object {
        @JvmField
        var viewFlagsField: Field? = null

        @JvmField
        var viewFlagsFetched = false

        @JvmStatic
        fun bitsForSize(i: Int): Int {
            return when {
                // The thresholds are 2^13-1, 2^15-1, 2^16-1 and 2^18-1; a size must be strictly
                // below its limit, so 8191 itself needs 15 bits.
                i < 8191 -> 13
                i < 32767 -> 15
                i < 65535 -> 16
                i < 262143 -> 18
                else -> throw IllegalArgumentException(
                    AppHelpers.concatIntString("Can't represent a size of ", i, " in Constraints")
                )
            }
        }

        @JvmStatic
        fun createHolder(owner: StateOwner): StateController {
            return StateController(owner)
        }

        @JvmStatic
        fun determinant2x2(f: Float, f2: Float, f3: Float, f4: Float): Float {
            return (f * f4) - (f2 * f3)
        }

        // Reuses the given instance or the last created one when all inputs match.
        @JvmStatic
        fun getOrCreateCache(
            previous: LinesConstrainer?,
            layoutDirection: LayoutDir,
            style: StyleSpec,
            density: DensityInfo,
            resolver: FontResolver
        ): LinesConstrainer {
            // The first check keeps the caller's own instance when direction, style, density and
            // resolver all match; direction and resolver compare by identity, style by equality.
            if (previous != null && layoutDirection === previous.layoutDirection && style == previous.textStyle &&
                density.getDensity() == previous.density.getDensity() && resolver === previous.fontResolver
            ) {
                return previous
            }
            // The shared LinesConstrainer.last serves as a one-entry fallback, so alternating
            // between two configurations rebuilds on every switch.
            val cached = LinesConstrainer.last
            return if (cached == null || layoutDirection !== cached.layoutDirection || style != cached.textStyle ||
                density.getDensity() != cached.density.getDensity() || resolver !== cached.fontResolver
            ) {
                val created = LinesConstrainer(
                    layoutDirection,
                    StyleResolver.resolveFor(style, layoutDirection),
                    density,
                    resolver
                )
                LinesConstrainer.last = created
                created
            } else {
                cached
            }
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
        fun logInfo(tag: String, message: String) {
            Log.i(tag, message)
        }

        @JvmStatic
        fun logWarn(tag: String, message: String) {
            Log.w(tag, message)
        }

        // Packs min/max width and height into one Long; the two low bits select how the bits are split.
        @JvmStatic
        fun packConstraints(
            i: Int, i2: Int, i3: Int, i4: Int
        ): Long {
            // An unbounded max (Int.MAX_VALUE) falls back to the min for choosing a bit width,
            // since the max itself is stored as zero.
            val i5 = if (i4 == Int.MAX_VALUE) i3 else i4
            val heightBits = bitsForSize(i5)
            val i6 = if (i2 == Int.MAX_VALUE) i else i2
            val widthBits = bitsForSize(i6)
            // Width and height together get at most 31 bits; for example, a width needing 16 bits
            // leaves 15 for height, so a height of 40000 fails here.
            require(heightBits + widthBits <= 31) {
                BoolHashUtils.concatIntStrings("Can't represent a width of ", i6, " and height of ", i5, " in Constraints")
            }
            // The two low tag bits encode the width bit count: 13 maps to 3, 15 to 2, 16 to 0 and
            // 18 to 1.
            val j = when (widthBits) {
                13 -> 3L
                15 -> 2L
                16 -> 0L
                18 -> 1L
                else -> throw IllegalStateException("Should only have the provided constants.")
            }
            // Max values are stored plus one so that zero can mean unbounded; a max of 99 is
            // stored as 100.
            val i7 = if (i2 == Int.MAX_VALUE) 0 else i2 + 1
            val i8 = if (i4 == Int.MAX_VALUE) 0 else i4 + 1
            // Min width starts at bit 2, just above the tag, and max width starts at bit 33.
            val j2 = j or (i.toLong() shl 2)
            val i9 = ConstraintBits.heightOffsets[j.toInt()]
            // Height fields start at an offset chosen by the tag, with max height 31 bits above
            // min height.
            return (i3.toLong() shl i9) or j2 or (i7.toLong() shl 33) or (i8.toLong() shl (i9 + 31))
        }

        @JvmStatic
        fun parseVersion(version: String?): VersionInfo? {
            if (version == null || version.isBlank()) return null
            // Major, minor and patch are all required, and an optional suffix follows a hyphen;
            // "1.2" is rejected while "1.2.3-beta" gives suffix "beta".
            val matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(version)
            if (!matcher.matches()) return null
            val group = matcher.group(1)
            // A digit group that overflows Int makes toInt throw NumberFormatException instead of
            // returning null.
            val majorValue = if (group != null) group.toInt() else null
            if (majorValue == null) return null
            val intValue = majorValue
            val group2 = matcher.group(2)
            val minorValue = if (group2 != null) group2.toInt() else null
            if (minorValue == null) return null
            val intValue2 = minorValue
            val group3 = matcher.group(3)
            val patchValue = if (group3 != null) group3.toInt() else null
            if (patchValue == null) return null
            val intValue3 = patchValue
            val group4 = matcher.group(4)
            // A missing suffix becomes an empty string, so callers never receive a null suffix.
            return if (group4 == null) {
                VersionInfo(intValue, intValue2, intValue3, "")
            } else {
                VersionInfo(intValue, intValue2, intValue3, group4)
            }
        }

        @JvmStatic
        fun runScriptOnView(activity: Activity?, webView: WebView?, script: String?, data: String) {
            if (activity != null && webView != null && script != null) {
                // Every "#{data}" placeholder is replaced with the raw data, without escaping.
                val narrow = script.replace("#{data}", data)
                // WebView calls must run on the UI thread, so the script is posted through the
                // activity.
                activity.runOnUiThread(RateRetryRunnable(17, webView, narrow))
            }
        }

        @JvmStatic
        fun showToast(msg: String) {
            Toast.makeText(SkiBuddyApplication.instance, msg, Toast.LENGTH_LONG).show()
        }

        @JvmStatic
        fun triangleArea(fArr: FloatArray): Float {
            // This is the shoelace formula over (x0,y0),(x1,y1),(x2,y2) stored as
            // [x0,y0,x1,y1,x2,y2]; the absolute value makes vertex order irrelevant.
            val area = 0.5f * ((fArr[2] * fArr[5] + (fArr[1] * fArr[4] + (fArr[0] * fArr[3])) - (fArr[3] * fArr[4]) - (fArr[1] * fArr[2])) - (fArr[0] * fArr[5]))
            return if (area < 0.0f) -area else area
        }

        @JvmStatic
        fun packSize(i: Int, i2: Int): Long {
            require(i >= 0 && i2 >= 0) {
                BoolHashUtils.concatIntStrings("width(", i, ") and height(", i2, ") must be >= 0")
            }
            // A fixed size packs with min equal to max in both dimensions.
            return packConstraints(i, i, i2, i2)
        }

        @JvmStatic
        fun createLinePath(
            f: Float,
            f2: Float,
            f3: Float,
            f4: Float
        ): Path {
            val path = Path()
            path.moveTo(f, f2)
            path.lineTo(f3, f4)
            return path
        }

        @JvmStatic
        fun createLazyValue(
            value: Any,
            verificationMode: CheckMode
        ): CheckedSpec {
            val logger = SpecLogger.DEFAULT
            return CheckedSpec(value, verificationMode, logger)
        }
    }

    constructor(values: IntArray, animator: ValueAnimator)

    constructor(value: Int)

    override fun isGrouped(): Boolean = this is GroupedViewUtils

    override fun applyPadding(f: Float, f2: Float, f3: Float, path: PathBuilder) {
        path.lineTo(f, 0.0f)
    }

    override fun getImageLoader(context: Context): ConfigManager {
        // Double-checked creation means only the first caller's context reaches ConfigManager;
        // later contexts are ignored.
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

    override fun getSharedHelper(): SkiResortRepository {
        val current = SkiResortRepository.instance
        if (current != null) return current
        // This locks on this ViewUtils instance, so separate instances could each create a
        // repository at the same time.
        synchronized(this) {
            val again = SkiResortRepository.instance
            if (again != null) return again
            val created = SkiResortRepository()
            SkiResortRepository.instance = created
            return created
        }
    }

    @Synchronized
    override fun initStore(context: Context) {
        if (FileLogger.instance == null) {
            // The application context is stored so the logger never keeps an Activity alive.
            val applicationContext = context.applicationContext
            FileLogger.instance = FileLogger(applicationContext)
        }
    }

    override fun updateCardRadius(f: Float, cardView: CardViewHost) {
        val drawable = cardView.background as RoundedBackground
        val useCompatPadding = (cardView.view as CardView).useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap()
        // Bounds are recomputed and the drawable invalidated only when padding or either inset
        // flag changes, which avoids redundant redraws.
        if (f != drawable.padding || drawable.insetForPadding != useCompatPadding || drawable.insetForRadius != preventCornerOverlap) {
            drawable.padding = f
            drawable.insetForPadding = useCompatPadding
            drawable.insetForRadius = preventCornerOverlap
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }
        if ((cardView.view as CardView).useCompatPadding) {
            val drawable2 = cardView.background as RoundedBackground
            val f2 = drawable2.padding
            val f3 = drawable2.radius
            // Shadow padding is rounded up to whole pixels so the shadow is never clipped.
            val horizontal = ceil(ShadowPadding.horizontalPadding(f2, f3, cardView.preventCornerOverlap()).toDouble()).toInt()
            val vertical = ceil(ShadowPadding.verticalPadding(f2, f3, cardView.preventCornerOverlap()).toDouble()).toInt()
            cardView.setShadowPadding(horizontal, vertical, horizontal, vertical)
            return
        }
        cardView.setShadowPadding(0, 0, 0, 0)
    }

    // Writes the visibility bits straight into View.mViewFlags through reflection.
    override fun updateViewFlags(i: Int, view: View) {
        // The reflective lookup runs once; a missing field is still marked as fetched, so later
        // calls silently skip the update.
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
        if (field != null) {
            try {
                val i2 = field.getInt(view)
                // Bits 2 and 3 (mask 12) are cleared before i is ORed in; i should only set bits
                // within that mask.
                viewFlagsField?.setInt(view, i2 and 12.inv() or i)
            } catch (unused2: IllegalAccessException) {
            }
        }
    }

    constructor() {
        OptionDefaults()
        val c = OptionSet()
        c.primary = OptionValue.PRIMARY
        c.secondary = OptionValue.SECONDARY
        c.flags = 0
    }
}
