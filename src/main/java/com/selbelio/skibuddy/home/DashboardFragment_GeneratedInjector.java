/*
 * Entry point Hilt's component uses to inject a DashboardFragment's fields.
 */
package com.selbelio.skibuddy.home;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface DashboardFragment_GeneratedInjector {
  void injectDashboardFragment(DashboardFragment dashboardFragment);
}
