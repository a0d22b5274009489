/*
 * Entry point Hilt's component uses to inject a HomeActivity's fields.
 */
package com.selbelio.skibuddy.home;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
