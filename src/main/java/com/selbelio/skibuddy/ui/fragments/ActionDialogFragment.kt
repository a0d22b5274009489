/*
 * Provides a base dialog fragment whose dialog has no title, a transparent background and cancels
 * on an outside touch. On each start it reads getLayoutWidth, runs the prepareLayout hook, then
 * sizes the window to that width with wrapped height and places it by getGravity. It applies the
 * default window animation only when animateWindow is set, and puts a touch listener on the
 * content view. Subclasses customise it by overriding these hooks.
 */
package com.selbelio.skibuddy.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.selbelio.skibuddy.R
import touch.DismissOnTouchListener

open class ActionDialogFragment : DialogFragment() {
    var dismissable = false
    var animateWindow: Boolean = false
    /** Read by subclasses' refresh loops, which run while it is true. */
    open val cancelable: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            // Transparent background
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Set dialog properties
            setCanceledOnTouchOutside(true)
        }
    }

    open fun getLayoutWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun prepareLayout() {
        // meant to be overriden
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            val width = getLayoutWidth()
            // The width was read just above, so a prepareLayout override cannot change the width
            // used in this start.
            prepareLayout()
            // Set layout parameters
            window.setLayout(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Set gravity
            window.setGravity(getGravity())

            // Set window animations
            if (animateWindow)
                // animateWindow is read only here, so it must be set before onStart to take
                // effect.
                window.setWindowAnimations(R.style.dialog_fragment_window_animations_default)
        }
        view?.setOnTouchListener(DismissOnTouchListener(this))
    }
}
