/*
 * Base activity that hooks LorviZoActivity into Hilt. It builds one ActivityComponentManager per
 * instance on first use. When the activity's context becomes available, it casts that manager's
 * component to LorviZoActivity_GeneratedInjector and injects the activity once. It also replaces
 * the default view model factory with Hilt's activity factory, which wraps the factory inherited
 * from BaseActivity.
 */
package com.selbelio.skibuddy.lorvizo;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.selbelio.skibuddy.common.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LorviZoActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked locking in componentManager publishes a fully built manager to
   * other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject against running twice for this instance; it is set before the injector call, so
   * a repeated callback does nothing.
   */
  private boolean injected = false;

  @Override
  public final ActivityComponentManager componentManager() {
    // The outer check skips the lock once the manager exists; the inner check stops two racing
    // threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Left overridable so a subclass can supply its own manager; componentManager calls it at most
   * once per instance.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public Hilt_LorviZoActivity() {
    super();
    // Registering in the constructor puts the listener in place before any lifecycle callback can
    // make the context available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {

        @Override
        public void onContextAvailable(Context context) {
          inject(); 
                }
          });
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((LorviZoActivity_GeneratedInjector) generatedComponent()).injectLorviZoActivity(UnsafeCasts.<LorviZoActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory builds view models from its map and passes other requests to the superclass
    // factory given here.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
