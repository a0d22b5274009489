/*
 * Exposes the LorviZoViewModel key as a Dagger Factory. Both get and the static provide read
 * KeyModule.provide. The create method returns the instance kept in InstanceHolder.
 */
package com.selbelio.skibuddy.lorvizo;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

/**
 * Singleton factory returning the LorviZoViewModel map key.
 */
public final class LorviZoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LorviZoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    String key = LorviZoViewModel_HiltModules.KeyModule.provide();
    // Throws if the key is null, so callers of provide never receive null.
    Preconditions.checkNotNull(key);
    return key;
  }

  /**
   * Nested holder delays building INSTANCE until create first touches it, relying on lazy class
   * initialisation.
   */
  public static final class InstanceHolder {
    private static final LorviZoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LorviZoViewModel_HiltModules_KeyModule_ProvideFactory();

    public static LorviZoViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
