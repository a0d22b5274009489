/*
 * Only a container: its private constructor blocks instances, and Hilt reads the abstract binding
 * and the static key method inside.
 */
package com.selbelio.skibuddy.lorvizo;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Binds LorviZoViewModel into the view model map and registers its key.
 */
public final class LorviZoViewModel_HiltModules {
  private LorviZoViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(LorviZoViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    public static String provide() {
      // The literal matches the view model's package and class name; a move or rename of the class
      // does not update it.
      return "com.selbelio.skibuddy.lorvizo.LorviZoViewModel";
    }
  }
}
