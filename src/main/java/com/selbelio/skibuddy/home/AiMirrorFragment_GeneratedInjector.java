/*
 * Entry point Hilt's component uses to inject an AiMirrorFragment's fields.
 */
package com.selbelio.skibuddy.home;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface AiMirrorFragment_GeneratedInjector {
  void injectAiMirrorFragment(AiMirrorFragment aiMirrorFragment);
}
