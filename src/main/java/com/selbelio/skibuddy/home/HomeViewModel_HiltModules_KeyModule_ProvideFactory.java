/*
 * Dagger factory that yields HomeViewModel's map key by delegating to KeyModule.provide, shared as
 * one instance.
 */
package com.selbelio.skibuddy.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = HomeViewModel_HiltModules.KeyModule.provide();
    // Throws if the module returns null, so callers of get never see a null key.
    Preconditions.checkNotNull(key);
    return key;
  }

  /**
   * INSTANCE is created when the holder class is first loaded by getInstance, which makes it lazy
   * without locking.
   */
  public static final class InstanceHolder {
    private static final HomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeViewModel_HiltModules_KeyModule_ProvideFactory();

    public static HomeViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
