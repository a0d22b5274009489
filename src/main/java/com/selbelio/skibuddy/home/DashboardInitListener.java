/*
 * Holds a DashboardFragment and an integer id on top of ViewUtils, and defines no behaviour of its
 * own here.
 */
package com.selbelio.skibuddy.home;

import app.util2.ViewUtils;

public final class DashboardInitListener extends ViewUtils {
    public final int id;
    public final DashboardFragment fragment;

    public DashboardInitListener(DashboardFragment dashboardFragment, int id) {
        this.id = id;
        this.fragment = dashboardFragment;
    }
}
