/*
 * Entry point the activity component is cast to for injecting LoginActivity.
 */
package com.selbelio.skibuddy.ui.login.login;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
