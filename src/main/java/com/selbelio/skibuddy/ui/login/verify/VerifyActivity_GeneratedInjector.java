/*
 * Entry point the activity's Hilt component implements, so Hilt_VerifyActivity can inject a
 * VerifyActivity through it.
 */
package com.selbelio.skibuddy.ui.login.verify;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface VerifyActivity_GeneratedInjector {
   void injectVerifyActivity(VerifyActivity activity);
}
