/*
 * Dagger Factory serving the LoginViewModel key. Both get and provide read KeyModule.provide. The
 * create method returns the instance kept in InstanceHolder, so repeated calls give the same
 * object.
 */
package com.selbelio.skibuddy.ui.login.login;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class LoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    String key = LoginViewModel_HiltModules.KeyModule.provide();
    // Throws on a null key, so provide never returns null.
    Preconditions.checkNotNull(key);
    return key;
  }

  /**
   * Nested holder so INSTANCE is built only when create first loads this class.
   */
  public static final class InstanceHolder {
    private static final LoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginViewModel_HiltModules_KeyModule_ProvideFactory();

    public static LoginViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
