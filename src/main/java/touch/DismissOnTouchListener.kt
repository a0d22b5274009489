package touch

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.compose.util.AvatarPickTask
import com.selbelio.skibuddy.ui.fragments.ActionDialogFragment

/**
 * Touch listener on a dialog fragment's root view: a tap on the root (not on a child that takes
 * the touch) dismisses the dialog when it is [ActionDialogFragment.dismissable]. The dismiss runs
 * posted (AvatarPickTask kind 24), after the touch has been handled.
 */
class DismissOnTouchListener(private val fragment: DialogFragment) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Any other dialog fragment counts as not dismissable, and the touch goes on to the view.
        val dismissable = (fragment as? ActionDialogFragment)?.dismissable ?: false
        if (!dismissable) return false
        if (event.action == MotionEvent.ACTION_UP) {
            v.post(AvatarPickTask(fragment, 24))
        }
        // Every event is taken while dismissable, so the root also receives the up.
        return true
    }
}
