package util

import java.util.Locale

/**
 * Locale.US keeps the decimal point a dot whatever the device language.
 */
object Formats {

    /**
     * Meters to kilometers with one decimal, e.g. 12345f gives "12.3".
     */
    fun formatDistance(meters: Float): String = String.format(Locale.US, "%.1f", meters / 1000f)
}
