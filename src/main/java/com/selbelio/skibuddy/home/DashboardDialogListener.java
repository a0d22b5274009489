/*
 * Listens for clicks on buttons inside a DashboardFragment dialog and passes the dialog, the
 * fragment and the clicked view to one of three static handlers, chosen by id.
 */
package com.selbelio.skibuddy.home;

import android.app.Dialog;
import android.view.View;

public final class DashboardDialogListener implements View.OnClickListener {
    public final int id;
    public final Dialog dialog;
    public final DashboardFragment fragment;

    /**
     * This constructor fixes id at 0, so its listener always calls onDialogButtonClick.
     */
    public DashboardDialogListener(Dialog dialog, DashboardFragment dashboardFragment) {
        this.id = 0;
        this.dialog = dialog;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                DashboardFragment.onDialogButtonClick(this.dialog, this.fragment, view);
                break;
            case 1:
                DashboardFragment.onDialogSecondButtonClick(this.dialog, this.fragment, view);
                break;
            // Any id other than 0 or 1, for example 2 or -1, reaches the third handler.
            default:
                DashboardFragment.onDialogThirdButtonClick(this.dialog, this.fragment, view);
                break;
        }
    }

    /**
     * The argument order differs from the other constructor: fragment first, then dialog, then id.
     */
    public DashboardDialogListener(DashboardFragment dashboardFragment, Dialog dialog, int id) {
        this.id = id;
        this.fragment = dashboardFragment;
        this.dialog = dialog;
    }
}
