/*
 * Base class for MineRecordListActivity that lazily creates its Hilt activity component and
 * injects fields one time, triggered by the context-available callback registered in the
 * constructor. generatedComponent and inject both go through componentManager. The default view
 * model factory is wrapped so Hilt view models resolve from this component.
 */
package com.selbelio.skibuddy.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.selbelio.skibuddy.common.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MineRecordListActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final ActivityComponentManager componentManager() {
    // The field is checked once without the lock and once within it. Because it is volatile, a
    // manager set by one thread is visible to the others, so only one is ever built.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new
    OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    }
    );
  }

  public Hilt_MineRecordListActivity() {
    super();
    // Registering in the constructor puts the listener in place before the context is attached, so
    // the injection callback cannot be missed.
    _initHiltInternal();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        Hilt_MineRecordListActivity.this,
        super.getDefaultViewModelProviderFactory()
    );
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((MineRecordListActivity_GeneratedInjector) generatedComponent()).injectMineRecordListActivity(UnsafeCasts.<MineRecordListActivity>unsafeCast(this));
    }
  }
}
