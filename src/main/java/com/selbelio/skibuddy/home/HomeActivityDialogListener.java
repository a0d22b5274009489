/*
 * Handles dialog button clicks for a HomeActivity: id 0 sends the click to
 * onLocationPermissionConfirm, and any other id sends it to onFinishDialogClick. Each handler
 * receives the activity, the dialog and the pressed button.
 */
package com.selbelio.skibuddy.home;

import android.content.DialogInterface;

public final class HomeActivityDialogListener implements DialogInterface.OnClickListener {
    public final int id;
    public final HomeActivity activity;

    public HomeActivityDialogListener(HomeActivity homeActivity, int id) {
        this.id = id;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                HomeActivity.onLocationPermissionConfirm(this.activity, dialog, which);
                break;
            default:
                HomeActivity.onFinishDialogClick(this.activity, dialog, which);
                break;
        }
    }
}
