/*
 * Handles dialog button clicks: id 0 passes the click to HomeActivity.handleDialogClick, and any
 * other id dismisses the dialog.
 */
package com.selbelio.skibuddy.home;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int id;

    public DismissDialogListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                HomeActivity.handleDialogClick(dialog, which);
                break;
            default:
                // Touches the bottom sheet's static state before closing the dialog.
                int state = SensorConnectionBottomSheet.DEFAULT_STATE;
                // Dismissing is the only visible effect of this branch, and the which argument is
                // ignored.
                dialog.dismiss();
                break;
        }
    }
}
