/*
 * Registers VerifyViewModel in Hilt's view model map. BindsModule binds the instance as a
 * ViewModel, and KeyModule contributes the matching key string.
 */
package com.selbelio.skibuddy.ui.login.verify;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class VerifyViewModel_HiltModules {
   private VerifyViewModel_HiltModules() {
   }

   public abstract static class BindsModule {
      private BindsModule() {
      }

      @HiltViewModelMap
      public abstract ViewModel binds(VerifyViewModel viewModel);
   }

   public static final class KeyModule {
      private KeyModule() {
      }

      @HiltViewModelMap.KeySet
      public static String provide() {
         // Used as the map key, so it has to match VerifyViewModel's fully qualified class name.
         return "com.selbelio.skibuddy.ui.login.verify.VerifyViewModel";
      }
   }
}
