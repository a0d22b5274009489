/*
 * Dagger factory that yields DashboardViewModel's map key by delegating to KeyModule.provide,
 * shared as one instance.
 */
package com.selbelio.skibuddy.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DashboardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DashboardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    String key = DashboardViewModel_HiltModules.KeyModule.provide();
    // Throws if the module ever returns null, so consumers never receive a null key.
    Preconditions.checkNotNull(key);
    return key;
  }

  /**
   * The holder class creates INSTANCE on the first getInstance call, which gives one lazily
   * created factory without any locking.
   */
  public static final class InstanceHolder {
    private static final DashboardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DashboardViewModel_HiltModules_KeyModule_ProvideFactory();

    public static DashboardViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
