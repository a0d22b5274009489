/*
 * Container for the two Hilt modules of LoginViewModel: one binds it into the view model map, the
 * other supplies its key. A private constructor blocks instances.
 */
package com.selbelio.skibuddy.ui.login.login;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(LoginViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    public static String provide() {
      // The literal matches the view model's package and class name and must be edited by hand if
      // the class moves.
      return "com.selbelio.skibuddy.ui.login.login.LoginViewModel";
    }
  }
}
