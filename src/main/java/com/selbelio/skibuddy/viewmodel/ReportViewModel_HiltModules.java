/*
 * Registers ReportViewModel in Hilt's view model map. BindsModule binds it as a ViewModel, and
 * KeyModule contributes the matching key string.
 */
package com.selbelio.skibuddy.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class ReportViewModel_HiltModules {
   private ReportViewModel_HiltModules() {
   }

   public abstract static class BindsModule {
      private BindsModule() {
      }

      @HiltViewModelMap
      public abstract ViewModel binds(ReportViewModel viewModel);
   }

   public static final class KeyModule {
      private KeyModule() {
      }

      @HiltViewModelMap.KeySet
      public static String provide() {
         // Serves as the map key, so it has to equal ReportViewModel's fully qualified class name.
         return "com.selbelio.skibuddy.viewmodel.ReportViewModel";
      }
   }
}
