/*
 * Adds Hilt injection to SensorConnectService. onCreate() injects the service before
 * Service.onCreate runs. inject() gets the service component from a lazily created
 * ServiceComponentManager and casts it to SensorConnectService_GeneratedInjector. The manager is
 * built once under a lock and shared with generatedComponent().
 */
package com.selbelio.skibuddy.utils;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SensorConnectService extends Service implements GeneratedComponentManagerHolder {
   /**
    * Volatile so the double-checked creation in componentManager() publishes a complete manager.
    */
   private volatile ServiceComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   @Override
   public final ServiceComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   public ServiceComponentManager createComponentManager() {
      return new ServiceComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   public void inject() {
      // The flag stops a repeated onCreate or a direct call from injecting twice.
      if (!this.injected) {
         this.injected = true;
         ((SensorConnectService_GeneratedInjector)this.generatedComponent()).injectSensorConnectService(UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public void onCreate() {
      // Injection comes before super.onCreate(), so fields are already set when a subclass's
      // onCreate continues after its super call.
      this.inject();
      super.onCreate();
   }
}
