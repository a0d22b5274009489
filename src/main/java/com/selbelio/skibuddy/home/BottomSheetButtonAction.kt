package com.selbelio.skibuddy.home

import android.widget.TextView

/**
 * Kind 0 runs the primary action and any other kind runs the secondary one; both then dismiss
 * the sheet, and a null action is skipped.
 */
class BottomSheetButtonAction(val sheet: DeviceConnectionStatusBottomSheet, val kind: Int) : (TextView) -> Unit {
    public operator override fun invoke(p1: TextView) {
        onButtonClick(p1)
    }

    public fun onButtonClick(it: TextView) {
        when (kind) {
            0 -> {
                sheet.onStartClick?.invoke()
                sheet.dismiss()
            }

            else -> {
                sheet.onConnectClick?.invoke()
                sheet.dismiss()
            }
        }
    }
}
