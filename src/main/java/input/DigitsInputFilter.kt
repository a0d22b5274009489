package input

import android.text.InputFilter
import android.text.Spanned

/** Input filter of the verification code field: only digits get in, typed or pasted. */
class DigitsInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // If every character is a digit, null lets the input through; otherwise the digits alone
        // replace it, empty when there are none.
        val digits = source.subSequence(start, end).filter { it.isDigit() }
        // null keeps the source unchanged
        return if (digits.length == end - start) null else digits
    }
}
