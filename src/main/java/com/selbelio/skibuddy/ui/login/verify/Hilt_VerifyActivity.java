/*
 * Wires Hilt injection into the verify activity. The constructor registers a context-available
 * listener that calls inject(). inject() asks the lazily built ActivityComponentManager for its
 * component and casts it to VerifyActivity_GeneratedInjector to fill the activity's fields. The
 * manager is created once under a lock and shared by generatedComponent() and inject(). The
 * default ViewModel factory is wrapped so that Hilt can supply view models for this activity.
 */
package com.selbelio.skibuddy.ui.login.verify;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.selbelio.skibuddy.common.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VerifyActivity extends BaseActivity implements GeneratedComponentManagerHolder {
   /**
    * Volatile so that the double-checked creation in componentManager() makes a fully built
    * manager visible to every thread.
    */
   private volatile ActivityComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   /**
    * Not volatile because it is only read and written inside inject(), which expects a single
    * caller thread.
    */
   private boolean injected = false;

   @Override
   public final ActivityComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   public Hilt_VerifyActivity() {
      this._initHiltInternal();
   }

   private void _initHiltInternal() {
      // Injection waits for the activity to report an available context instead of running in the
      // constructor, where the component cannot yet be built.
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            inject();
         }
      });
   }

   public ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the platform factory so view models in Hilt's view model map are built by Hilt, with
      // the original factory as fallback for other view models.
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void inject() {
      // The flag makes injection happen at most once, even if the listener fires again or inject()
      // is called directly.
      if (!this.injected) {
         this.injected = true;
         ((VerifyActivity_GeneratedInjector)this.generatedComponent()).injectVerifyActivity(UnsafeCasts.unsafeCast(this));
      }

   }
}
