/*
 * Entry point Hilt's component uses to inject a SkiResortFragment's fields.
 */
package com.selbelio.skibuddy.home;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface SkiResortFragment_GeneratedInjector {
  void injectSkiResortFragment(SkiResortFragment skiResortFragment);
}
