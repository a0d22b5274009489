/*
 * Hilt modules that register HomeViewModel in Hilt's view model map. BindsModule binds the
 * instance, and KeyModule supplies the string key it is stored under.
 */
package com.selbelio.skibuddy.home;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(HomeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    public static String provide() {
      // The key is HomeViewModel's fully qualified class name.
      return "com.selbelio.skibuddy.home.HomeViewModel";
    }
  }
}
