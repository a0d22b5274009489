/*
 * Hilt modules that register DashboardViewModel in Hilt's view model map. BindsModule binds the
 * instance, and KeyModule supplies the string key it is stored under.
 */
package com.selbelio.skibuddy.home;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class DashboardViewModel_HiltModules {
  private DashboardViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(DashboardViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    public static String provide() {
      // The key is DashboardViewModel's fully qualified class name.
      return "com.selbelio.skibuddy.home.DashboardViewModel";
    }
  }
}
