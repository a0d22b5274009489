/*
 * Kind 0 forwards the click to the dashboard's connection-dialog handler; any other kind dismisses
 * the dialog if showing.
 */
package com.selbelio.skibuddy.home

import android.app.Dialog
import android.view.View

class DialogButtonListener(val dialog: Dialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> DashboardFragment.onConnectionDialogClick(dialog, v)
            else -> if (dialog.isShowing) dialog.dismiss()
        }
    }
}
