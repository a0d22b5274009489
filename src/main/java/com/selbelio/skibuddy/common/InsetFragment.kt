/*
 * Fragment base whose applyInsetsIfNeeded pads a view by the system-bar insets, replacing its
 * padding and passing insets on unconsumed, like BaseActivity.applyInsets.
 */
package com.selbelio.skibuddy.common

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

abstract class InsetFragment : Fragment() {
    fun applyInsetsIfNeeded(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            target.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }
}
