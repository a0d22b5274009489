package input

import android.view.KeyEvent
import android.view.View
import com.selbelio.skibuddy.ui.views.VerificationCodeView

/**
 * Key listener of the code view's hidden input: after a key is handled (a digit or a delete) the
 * boxes are redrawn so the highlight follows the cursor. The key itself is left to the EditText.
 */
class CodeBoxKeyListener(private val codeView: VerificationCodeView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only on release, so one key press redraws once.
        if (event?.action == KeyEvent.ACTION_UP) {
            // Posted so the redraw sees the text after the EditText has applied the key.
            codeView.post { codeView.refreshBoxes() }
        }
        return false
    }
}
