package input

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Shows the typed phone number in 3-4-4 groups, e.g. "13800138000" as "138 0013 8000". Only the
 * digits are kept, at most 11; the cursor stays after the same digit it followed.
 */
class PhoneTextWatcher(private val editText: EditText) : TextWatcher {
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The flag stops the nested call that s.replace below triggers.
        if (formatting || s == null) return
        val digits = s.filter { it.isDigit() }.take(11)
        val formatted = StringBuilder()
        digits.forEachIndexed { index, c ->
            if (index == 3 || index == 7) formatted.append(' ')
            formatted.append(c)
        }
        // Returning on already formatted text also ends the chain of edits.
        if (formatted.toString() == s.toString()) return
        // Digits before the cursor, so the cursor can be put back after the same digit.
        val cursor = editText.selectionEnd.coerceIn(0, s.length)
        // Capped because digits past the eleventh are dropped.
        val digitsBefore = s.subSequence(0, cursor).count { it.isDigit() }.coerceAtMost(digits.length)
        formatting = true
        s.replace(0, s.length, formatted)
        formatting = false
        var position = 0
        var seen = 0
        // Walks until digitsBefore digits are passed, e.g. with 4 digits before the cursor it
        // lands at 5, just after "138 0".
        while (position < formatted.length && seen < digitsBefore) {
            if (formatted[position].isDigit()) seen++
            position++
        }
        editText.setSelection(position.coerceAtMost(editText.text.length))
    }
}
