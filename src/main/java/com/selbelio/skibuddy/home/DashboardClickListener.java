/*
 * Routes clicks on dashboard views to static DashboardFragment handlers, with the handler chosen
 * by the action code fixed at construction. Code 0 goes to the go button handler, 3 and 4 pick
 * snowboard or ski in the board-type dialog, and 5 goes to sensor status. Codes 1 and 2 and any
 * unknown code all go to the board-type dialog mask handler.
 */
package com.selbelio.skibuddy.home;

import android.view.View;

public final class DashboardClickListener implements View.OnClickListener {
    public final int action;
    public final DashboardFragment fragment;

    public DashboardClickListener(DashboardFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DashboardFragment.onGoButtonClick(this.fragment, view);
                break;
            case 1:
                DashboardFragment.onBoardTypeDialogMaskClick(this.fragment, view);
                break;
            case 2:
                DashboardFragment.onBoardTypeDialogMaskClick(this.fragment, view);
                break;
            case 3:
                DashboardFragment.onBoardTypeDialogSnowboardClick(this.fragment, view);
                break;
            case 4:
                DashboardFragment.onBoardTypeDialogSkiClick(this.fragment, view);
                break;
            case 5:
                DashboardFragment.onSensorStatusClick(this.fragment, view);
                break;
            // An unknown code, for example 7 or -1, falls back to the mask handler rather than
            // doing nothing.
            default:
                DashboardFragment.onBoardTypeDialogMaskClick(this.fragment, view);
                break;
        }
    }
}
