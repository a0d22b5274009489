/*
 * Entry point the activity component is cast to for injecting LorviZoActivity.
 */
package com.selbelio.skibuddy.lorvizo;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface LorviZoActivity_GeneratedInjector {
  void injectLorviZoActivity(LorviZoActivity lorviZoActivity);
}
