/*
 * Dagger factory that supplies the ReportViewModel key string through KeyModule.provide() and
 * rejects null. create() always hands out one shared instance held by a nested holder class.
 */
package com.selbelio.skibuddy.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
   @Override
   public String get() {
      return provide();
   }

   public static ReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
      return ReportViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.instance();
   }

   public static String provide() {
      String s = ReportViewModel_HiltModules.KeyModule.provide();
      // Dagger forbids a null provider result; checkNotNull throws NullPointerException if the key
      // were null.
      Preconditions.checkNotNull(s);
      return s;
   }

   public static final class InstanceHolder {
      /**
       * Created when InstanceHolder is first loaded, which class initialization makes thread-safe
       * without locks.
       */
      private static final ReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReportViewModel_HiltModules_KeyModule_ProvideFactory();

      public static ReportViewModel_HiltModules_KeyModule_ProvideFactory instance() {
         return INSTANCE;
      }

      private InstanceHolder() {
      }
   }
}
