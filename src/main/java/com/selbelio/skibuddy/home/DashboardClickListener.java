package com.selbelio.skibuddy.home;

import android.view.View;

/**
 * One listener class serves several dashboard clicks, and action picks the handler.
 */
public final class DashboardClickListener implements View.OnClickListener {
    public final int action;
    public final DashboardFragment fragment;

    public DashboardClickListener(DashboardFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Actions 0 to 5 have their own handlers; any other value, including negatives, goes to
        // the default branch.
        switch (this.action) {
            case 0:
                DashboardFragment.bind$lambda$61(this.fragment, view);
                break;
            case 1:
                DashboardFragment.onCreateDialog$lambda$12(this.fragment, view);
                break;
            case 2:
                DashboardFragment.showBoardTypeDialog$lambda$46$lambda$16(this.fragment, view);
                break;
            case 3:
                DashboardFragment.showBoardTypeDialog$lambda$47$lambda$19$lambda$17(this.fragment, view);
                break;
            case 4:
                DashboardFragment.showBoardTypeDialog$lambda$47$lambda$19$lambda$18(this.fragment, view);
                break;
            case 5:
                DashboardFragment.onStart$lambda$9(this.fragment, view);
                break;
            default:
                DashboardFragment.onCreateDialog$lambda$11(this.fragment, view);
                break;
        }
    }
}
