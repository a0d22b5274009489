/*
 * Declares the application's Hilt component graph: one nested abstract type per Hilt component,
 * each carrying its scope annotation and the injector interfaces of the Android classes it
 * injects. Parents expose builders for their children through entry-point interfaces, giving the
 * chain singleton, activity-retained, activity, fragment, view-with-fragment, with service, view
 * and view-model components branching off. The builder-module interfaces tie each nested Builder
 * to the Hilt builder type the component managers request.
 */
package com.selbelio.skibuddy;

import com.selbelio.skibuddy.home.AiMirrorFragment_GeneratedInjector;
import com.selbelio.skibuddy.home.DashboardFragment_GeneratedInjector;
import com.selbelio.skibuddy.home.HomeActivity_GeneratedInjector;
import com.selbelio.skibuddy.home.MineRecordListActivity_GeneratedInjector;
import com.selbelio.skibuddy.home.SkiResortFragment_GeneratedInjector;
import com.selbelio.skibuddy.lorvizo.LorviZoActivity_GeneratedInjector;
import com.selbelio.skibuddy.ui.login.login.LoginActivity_GeneratedInjector;
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity_GeneratedInjector;
import com.selbelio.skibuddy.utils.SensorConnectService_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Holds only nested types and is never instantiated.
 */
public final class SkiBuddyApplication_HiltComponents {
  private SkiBuddyApplication_HiltComponents() {
  }

  /**
   * Each bind method maps a component's nested Builder to the matching Hilt builder interface,
   * e.g. ServiceComponentBuilder resolves to ServiceC.Builder.
   */
  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Application-wide root: injects the application class, supplies builders for ActivityRetainedC
   * and ServiceC, and exposes the fragment getContext fix setting.
   */
  public abstract static class SingletonC implements SkiBuddyApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * One instance per service; SensorConnectService is the only service injected, and ServiceScoped
   * bindings live as long as that instance.
   */
  @ServiceScoped
  public abstract static class ServiceC implements SensorConnectService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Outlives configuration changes of an activity; supplies the ActivityC builder and the retained
   * lifecycle.
   */
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One instance per ViewModel; its entry point supplies the ViewModel factories that
   * HiltViewModelFactory uses.
   */
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects five activities and builds the fragment, view and view-model components beneath them.
   * An activity that needs injection must have its injector listed here.
   */
  @ActivityScoped
  public abstract static class ActivityC implements HomeActivity_GeneratedInjector,
      MineRecordListActivity_GeneratedInjector,
      LorviZoActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      VerifyActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Views attached directly to an activity; no injector interfaces are listed, so no view is
   * injected here.
   */
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Injects three fragments and builds view components for views hosted inside a fragment.
   */
  @FragmentScoped
  public abstract static class FragmentC implements AiMirrorFragment_GeneratedInjector,
      DashboardFragment_GeneratedInjector,
      SkiResortFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Shares the ViewScoped annotation with ViewC but hangs below FragmentC; no views are injected.
   */
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
