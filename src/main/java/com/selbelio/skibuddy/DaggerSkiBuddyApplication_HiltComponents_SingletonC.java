/*
 * Builds and holds the application's object graph with Dagger and Hilt. Builder requires an
 * ApplicationContextModule, and build() creates SingletonCImpl. SingletonCImpl keeps one lazily
 * created instance each of the network stack (interceptors, OkHttpClient, Gson, Retrofit,
 * ApiService) and of the shared repositories and managers. Child components for retained
 * activities, activities, fragments, views, ViewModels and services hold references to their
 * parents and read shared objects from SingletonCImpl. Their builders collect the one host object
 * each needs and refuse to build without it. ViewModels are looked up by class-name string and
 * constructed anew on every request.
 */
package com.selbelio.skibuddy;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.selbelio.skibuddy.di.AppModule;
import com.selbelio.skibuddy.di.NetworkModule;
import com.selbelio.skibuddy.di.RepositoryModule;
import com.selbelio.skibuddy.home.AiMirrorFragment;
import com.selbelio.skibuddy.home.DashboardFragment;
import com.selbelio.skibuddy.home.DashboardViewModel;
import com.selbelio.skibuddy.home.DashboardViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selbelio.skibuddy.home.HomeActivity;
import com.selbelio.skibuddy.home.HomeViewModel;
import com.selbelio.skibuddy.home.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selbelio.skibuddy.home.MineRecordListActivity;
import com.selbelio.skibuddy.home.SkiResortFragment;
import com.selbelio.skibuddy.network.api.ApiService;
import com.selbelio.skibuddy.network.interceptor.ApiErrorInterceptor;
import com.selbelio.skibuddy.network.interceptor.AuthInterceptor;
import com.selbelio.skibuddy.network.repository.DashboardRepository;
import com.selbelio.skibuddy.network.repository.RecordRepository;
import com.selbelio.skibuddy.network.repository.ReportRepository;
import com.selbelio.skibuddy.network.repository.TokenRepository;
import com.selbelio.skibuddy.network.repository.UserRepository;
import com.selbelio.skibuddy.network.repository.VersionRepository;
import com.selbelio.skibuddy.lorvizo.LorviZoActivity;
import com.selbelio.skibuddy.lorvizo.LorviZoViewModel;
import com.selbelio.skibuddy.lorvizo.LorviZoViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selbelio.skibuddy.ui.login.login.LoginActivity;
import com.selbelio.skibuddy.ui.login.login.LoginViewModel;
import com.selbelio.skibuddy.ui.login.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity;
import com.selbelio.skibuddy.ui.login.verify.VerifyViewModel;
import com.selbelio.skibuddy.ui.login.verify.VerifyViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selbelio.skibuddy.utils.SensorConnectService;
import com.selbelio.skibuddy.viewmodel.ReportViewModel;
import com.selbelio.skibuddy.viewmodel.ReportViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.core.ConfigManager;
import app.core.RecordUploadManager;
import app.core.SkiResortRepository;
import app.core.VoiceManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.internal.DoubleCheck;

/**
 * Holds only static nested types; the private constructor leaves builder() as the way in.
 */
public final class DaggerSkiBuddyApplication_HiltComponents_SingletonC {
	private DaggerSkiBuddyApplication_HiltComponents_SingletonC() {}

	/**
	 * Each call returns a fresh Builder with no module set, so every graph starts from its own
	 * builder.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Creates the singleton component from the given application context module.
	 */
	public static final class Builder {
		/**
		 * Stays null until applicationContextModule(...) is called; build() checks it, and every
		 * provider that needs a Context later reads it through the component.
		 */
		private ApplicationContextModule applicationContextModule;

		private Builder() {}

		/**
		 * Only checks the module for null; it has no other effect.
		 */
		@Deprecated
		public Builder appModule(AppModule appModule) {
			Objects.requireNonNull(appModule);
			return this;
		}

		/**
		 * Sets the {@link ApplicationContextModule}; it must be set before {@link #build()}.
		 */
		public Builder applicationContextModule(
				ApplicationContextModule applicationContextModule) {
			// requireNonNull throws NullPointerException on null, so once set this field cannot
			// return to null through the builder.
			this.applicationContextModule = Objects.requireNonNull(
					applicationContextModule);
			return this;
		}

		/**
		 * Only checks the module for null; it has no other effect.
		 */
		@Deprecated
		public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
				HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule
						hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
			Objects.requireNonNull(
					hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
			return this;
		}

		/**
		 * Only checks the module for null; it has no other effect.
		 */
		@Deprecated
		public Builder networkModule(NetworkModule networkModule) {
			Objects.requireNonNull(networkModule);
			return this;
		}

		/**
		 * Only checks the module for null; it has no other effect.
		 */
		@Deprecated
		public Builder repositoryModule(RepositoryModule repositoryModule) {
			Objects.requireNonNull(repositoryModule);
			return this;
		}

		/**
		 * checkBuilderRequirement throws if applicationContextModule(...) was never called. Each
		 * successful call makes a new SingletonCImpl with its own providers, so two builds give
		 * two separate graphs that do not share ApiService or any repository.
		 */
		public SkiBuddyApplication_HiltComponents.SingletonC build() {
			Preconditions.checkBuilderRequirement(
					applicationContextModule, ApplicationContextModule.class);
			return new SingletonCImpl(applicationContextModule);
		}
	}

	/**
	 * Root component: owns the application-wide providers that every child component reaches
	 * through its singletonCImpl reference.
	 */
	public static final class SingletonCImpl 
			extends SkiBuddyApplication_HiltComponents.SingletonC {
		private final ApplicationContextModule applicationContextModule;

		/**
		 * Self-reference passed to each SwitchingProvider and child builder, so they can read this
		 * component's provider fields when get() runs.
		 */
		private final SingletonCImpl singletonCImpl = this;

		/**
		 * Raw Provider fields, all assigned in initialize(). Callers cast the result of get() to
		 * the expected type.
		 */
		private Provider provideLoggerInterceptorProvider;

		private Provider provideGsonProvider;

		private Provider provideAuthInterceptorProvider;

		private Provider provideApiErrorInterceptorProvider;

		private Provider provideOkHttpClientProvider;

		private Provider provideRetrofitProvider;

		private Provider provideApiServiceProvider;

		private Provider provideVoiceManagerProvider;

		private Provider dashboardRepositoryProvider;

		private Provider userRepositoryProvider;

		private Provider provideConfigManagerProvider;

		private Provider provideSkiResortRepositoryProvider;

		private Provider provideRecordRepositoryProvider;

		private Provider provideRecordUploadManagerProvider;

		private Provider provideReportRepositoryProvider;

		private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
			this.applicationContextModule = applicationContextModuleParam;
			// Must run after applicationContextModule is stored, because providers that need a
			// Context read that field when their get() runs.
			initialize(applicationContextModuleParam);
		}

		/**
		 * Each binding is a SwitchingProvider wrapped by DoubleCheck.provider, so its first get()
		 * runs the matching switch case and later calls return the cached object. Providers only
		 * read sibling fields inside get(), so assignment order here does not matter as long as
		 * all are assigned before any get(). For example, the first get() on
		 * provideApiServiceProvider runs case 0, which pulls Retrofit (case 1), then OkHttpClient
		 * (case 2), then interceptors 3, 4 and 5 and Gson (case 6). All of these are cached
		 * afterward.
		 */
		private void initialize(final ApplicationContextModule applicationContextModuleParam) {
			this.provideAuthInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthInterceptor>(singletonCImpl, 3));
			this.provideApiErrorInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<ApiErrorInterceptor>(singletonCImpl, 4));
			this.provideLoggerInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HttpLoggingInterceptor>(singletonCImpl, 5));
			this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 2));
			this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(singletonCImpl, 6));
			this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 1));
			this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ApiService>(singletonCImpl, 0));
			this.provideVoiceManagerProvider = DoubleCheck.provider(new SwitchingProvider<VoiceManager>(singletonCImpl, 7));
			this.dashboardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DashboardRepository>(singletonCImpl, 8));
			this.userRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserRepository>(singletonCImpl, 9));
			this.provideConfigManagerProvider = DoubleCheck.provider(new SwitchingProvider<ConfigManager>(singletonCImpl, 10));
			this.provideSkiResortRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SkiResortRepository>(singletonCImpl, 11));
			// The id only selects the switch case, so RecordRepository (13) being assigned before
			// RecordUploadManager (12) just follows the dependency; the numbers need not match the
			// assignment order.
			this.provideRecordRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RecordRepository>(singletonCImpl, 13));
			this.provideRecordUploadManagerProvider = DoubleCheck.provider(new SwitchingProvider<RecordUploadManager>(singletonCImpl, 12));
			this.provideReportRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ReportRepository>(singletonCImpl, 14));
		}

		@Override
		public void injectSkiBuddyApplication(SkiBuddyApplication skiBuddyApplication) {
			injectSkiBuddyApplication2(skiBuddyApplication);
		}

		@Override
		public Set<Boolean> getDisableFragmentGetContextFix() {
			// Returns an empty immutable set on every call.
			return ImmutableSet.of();
		}

		@Override
		public ActivityRetainedComponentBuilder retainedComponentBuilder() {
			// Each call returns a new builder bound to this singleton component, so each retained
			// component built from it shares these application-wide providers.
			return new ActivityRetainedCBuilder(singletonCImpl);
		}

		@Override
		public ServiceComponentBuilder serviceComponentBuilder() {
			return new ServiceCBuilder(singletonCImpl);
		}

		/**
		 * A new TokenRepository is built on each call; it is not held in a DoubleCheck field
		 * like the repositories set up in initialize().
		 */
		private TokenRepository tokenRepository() {
			return new TokenRepository((ApiService) provideApiServiceProvider.get());
		}

		/**
		 * The first injection calls tokenRepository(), which triggers ApiService and so builds the
		 * whole network chain if no earlier get() has done so.
		 */
		private SkiBuddyApplication injectSkiBuddyApplication2(
				SkiBuddyApplication instance) {
			instance.tokenRepository = tokenRepository();
			return instance;
		}

		/**
		 * One class serves every application-level binding: the id picks a switch case in get().
		 * Each instance is only reached through its DoubleCheck wrapper, so each case runs at most
		 * once per component.
		 */
		public static final class SwitchingProvider<T> implements Provider {
			private final SingletonCImpl singletonCImpl;

			private final int id;

			public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
				this.singletonCImpl = singletonCImpl;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				// An id outside 0 to 14 throws AssertionError with the id; initialize() only
				// passes ids in that range.
				switch (id) {
					case 0: // com.selbelio.skibuddy.network.api.ApiService 
					{
						ApiService service = NetworkModule.INSTANCE.provideApiService((Retrofit) singletonCImpl.provideRetrofitProvider.get());
						// checkNotNullFromProvides throws if the module method returns null, so a
						// null ApiService is never cached by DoubleCheck. Cases 8 and 9 call
						// constructors directly and skip this check.
						Preconditions.checkNotNullFromProvides(service);
						return (T) service;
					}

					case 1: // retrofit2.Retrofit 
					{
						// The Context comes from the ApplicationContextModule given to the
						// builder, so Retrofit and the interceptors all receive that same context.
						Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
						Retrofit retrofit = NetworkModule.INSTANCE.provideRetrofit(context, (OkHttpClient) singletonCImpl.provideOkHttpClientProvider.get(), (Gson) singletonCImpl.provideGsonProvider.get());
						Preconditions.checkNotNullFromProvides(retrofit);
						return (T) retrofit;
					}

					case 2: // okhttp3.OkHttpClient 
					{
						// Interceptors are passed in a fixed order (auth, API error, logging);
						// each is itself a cached singleton, so rebuilding the client elsewhere
						// would reuse the same interceptor objects.
						OkHttpClient client = NetworkModule.INSTANCE.provideOkHttpClient((AuthInterceptor) singletonCImpl.provideAuthInterceptorProvider.get(), (ApiErrorInterceptor) singletonCImpl.provideApiErrorInterceptorProvider.get(), (HttpLoggingInterceptor) singletonCImpl.provideLoggerInterceptorProvider.get());
						Preconditions.checkNotNullFromProvides(client);
						return (T) client;
					}

					case 3: // com.selbelio.skibuddy.network.interceptor.AuthInterceptor 
					{
						AuthInterceptor interceptor = NetworkModule.INSTANCE.provideAuthInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
						Preconditions.checkNotNullFromProvides(interceptor);
						return (T) interceptor;
					}

					case 4: // com.selbelio.skibuddy.network.interceptor.ApiErrorInterceptor 
					{
						ApiErrorInterceptor interceptor = NetworkModule.INSTANCE.provideApiErrorInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
						Preconditions.checkNotNullFromProvides(interceptor);
						return (T) interceptor;
					}

					case 5: // okhttp3.logging.HttpLoggingInterceptor 
					{
						HttpLoggingInterceptor interceptor = NetworkModule.INSTANCE.provideLoggerInterceptor();
						Preconditions.checkNotNullFromProvides(interceptor);
						return (T) interceptor;
					}

					case 6: // com.google.gson.Gson 
					{
						Gson gson = NetworkModule.INSTANCE.provideGson();
						Preconditions.checkNotNullFromProvides(gson);
						return (T) gson;
					}

					case 7: // voice manager 
					{
						VoiceManager voiceManager = AppModule.INSTANCE.provideVoiceManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
						Preconditions.checkNotNullFromProvides(voiceManager);
						return (T) voiceManager;
					}

					case 8: // com.selbelio.skibuddy.network.repository.DashboardRepository 
					// Built by direct constructor call with the shared ApiService. The DoubleCheck
					// wrapper in initialize() makes this the only DashboardRepository for the
					// component.
					return (T) new DashboardRepository((ApiService) singletonCImpl.provideApiServiceProvider.get());

					case 9: // com.selbelio.skibuddy.network.repository.UserRepository 
					return (T) new UserRepository((ApiService) singletonCImpl.provideApiServiceProvider.get());

					case 10: // config manager 
					{
						ConfigManager configManager = RepositoryModule.INSTANCE.provideConfigManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
						Preconditions.checkNotNullFromProvides(configManager);
						return (T) configManager;
					}

					case 11: // ski resort repository 
					{
						SkiResortRepository skiResortRepository = AppModule.INSTANCE.provideSkiResortRepository();
						Preconditions.checkNotNullFromProvides(skiResortRepository);
						return (T) skiResortRepository;
					}

					case 12: // record upload manager 
					{
						Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
						// Needs RecordRepository from case 13, so the first upload-manager request
						// also creates the record repository and, through it, ApiService.
						RecordUploadManager uploadManager = AppModule.INSTANCE.provideRecordUploadManager(context, (RecordRepository) singletonCImpl.provideRecordRepositoryProvider.get());
						Preconditions.checkNotNullFromProvides(uploadManager);
						return (T) uploadManager;
					}

					case 13: // com.selbelio.skibuddy.network.repository.RecordRepository 
					{
						RecordRepository repository = RepositoryModule.INSTANCE.provideRecordRepository((ApiService) singletonCImpl.provideApiServiceProvider.get());
						Preconditions.checkNotNullFromProvides(repository);
						return (T) repository;
					}

					case 14: // com.selbelio.skibuddy.network.repository.ReportRepository 
					{
						ReportRepository repository = RepositoryModule.INSTANCE.provideReportRepository((ApiService) singletonCImpl.provideApiServiceProvider.get());
						Preconditions.checkNotNullFromProvides(repository);
						return (T) repository;
					}

					// Reached only for an id no case handles.
					default: throw new AssertionError(id);
				}
			}
		}
	}

	/**
	 * Collects the View for a view-with-fragment component and carries the whole parent chain
	 * (singleton, retained, activity, fragment) into the built component.
	 */
	public static final class ViewWithFragmentCBuilder implements SkiBuddyApplication_HiltComponents.ViewWithFragmentC.Builder {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl;

		private final FragmentCImpl fragmentCImpl;

		private View view;

		private ViewWithFragmentCBuilder(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				ActivityCImpl activityCImplParam, FragmentCImpl fragmentCImplParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			this.activityCImpl = activityCImplParam;
			this.fragmentCImpl = fragmentCImplParam;
		}

		@Override
		public ViewWithFragmentCBuilder view(View viewParam) {
			// requireNonNull rejects a null view right away instead of at build().
			this.view = Objects.requireNonNull(viewParam);
			return this;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.ViewWithFragmentC build() {
			// Throws if view(...) was never called, so ViewWithFragmentCImpl is never built
			// without its view.
			Preconditions.checkBuilderRequirement(view, View.class);
			return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
		}
	}

	/**
	 * Builder for a fragment's component; the three parent references come from the ActivityCImpl
	 * that created it, and a Fragment must be supplied before build().
	 */
	public static final class FragmentCBuilder implements SkiBuddyApplication_HiltComponents.FragmentC.Builder {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl;

		private Fragment fragment;

		private FragmentCBuilder(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				ActivityCImpl activityCImplParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			this.activityCImpl = activityCImplParam;
		}

		@Override
		public FragmentCBuilder fragment(Fragment fragmentParam) {
			this.fragment = Objects.requireNonNull(fragmentParam);
			return this;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.FragmentC build() {
			// Fails when fragment(...) was not called; each successful build() returns a new
			// FragmentCImpl.
			Preconditions.checkBuilderRequirement(fragment, Fragment.class);
			return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
		}
	}

	/**
	 * Builder for a plain view component, a child of an activity and not of a fragment; the View
	 * is required.
	 */
	public static final class ViewCBuilder implements SkiBuddyApplication_HiltComponents.ViewC.Builder {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl;

		private View view;

		private ViewCBuilder(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				ActivityCImpl activityCImplParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			this.activityCImpl = activityCImplParam;
		}

		@Override
		public ViewCBuilder view(View viewParam) {
			this.view = Objects.requireNonNull(viewParam);
			return this;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.ViewC build() {
			Preconditions.checkBuilderRequirement(view, View.class);
			return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
		}
	}

	/**
	 * Builder for an activity component; needs the Activity and hands the shared retained
	 * component through to it.
	 */
	public static final class ActivityCBuilder implements SkiBuddyApplication_HiltComponents.ActivityC.Builder {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private Activity activity;

		private ActivityCBuilder(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
		}

		@Override
		public ActivityCBuilder activity(Activity activityParam) {
			this.activity = Objects.requireNonNull(activityParam);
			return this;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.ActivityC build() {
			// Throws when activity(...) was skipped; otherwise a new ActivityCImpl is created for
			// every build() call.
			Preconditions.checkBuilderRequirement(activity, Activity.class);
			return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
		}
	}

	/**
	 * Builder for a ViewModel component; both a SavedStateHandle and a ViewModelLifecycle are
	 * required before build().
	 */
	public static final class ViewModelCBuilder implements SkiBuddyApplication_HiltComponents.ViewModelC.Builder {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private SavedStateHandle savedStateHandle;

		private ViewModelLifecycle viewModelLifecycle;

		private ViewModelCBuilder(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
		}

		@Override
		public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
			this.savedStateHandle = Objects.requireNonNull(handle);
			return this;
		}

		@Override
		public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycleParam) {
			this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycleParam);
			return this;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.ViewModelC build() {
			// The handle is checked first, so when both inputs are missing the failure names
			// SavedStateHandle.
			Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
			Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
			return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
		}
	}

	/**
	 * Builder for a Service component; only the singleton is needed as parent, and a Service must
	 * be supplied.
	 */
	public static final class ServiceCBuilder implements SkiBuddyApplication_HiltComponents.ServiceC.Builder {
		private final SingletonCImpl singletonCImpl;

		private Service service;

		private ServiceCBuilder(SingletonCImpl singletonCImplParam) {
			this.singletonCImpl = singletonCImplParam;
		}

		@Override
		public ServiceCBuilder service(Service serviceParam) {
			this.service = Objects.requireNonNull(serviceParam);
			return this;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.ServiceC build() {
			Preconditions.checkBuilderRequirement(service, Service.class);
			return new ServiceCImpl(singletonCImpl, service);
		}
	}

	/**
	 * Needs no input, so build() always succeeds and returns a new retained component each time.
	 */
	public static final class ActivityRetainedCBuilder implements SkiBuddyApplication_HiltComponents.ActivityRetainedC.Builder {
		private final SingletonCImpl singletonCImpl;

		private ActivityRetainedCBuilder(SingletonCImpl singletonCImplParam) {
			this.singletonCImpl = singletonCImplParam;
		}

		@Override
		public SkiBuddyApplication_HiltComponents.ActivityRetainedC build() {
			return new ActivityRetainedCImpl(singletonCImpl);
		}
	}

	/**
	 * Child of an activity component for a plain View; it keeps its parents but declares no
	 * injection methods of its own.
	 */
	public static final class ViewCImpl extends SkiBuddyApplication_HiltComponents.ViewC {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl;

		private final ViewCImpl viewCImpl = this;

		private ViewCImpl(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				ActivityCImpl activityCImplParam, View viewParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			this.activityCImpl = activityCImplParam;
		}
	}

	/**
	 * Per-activity component: injects activities, creates fragment and view builders, and supplies
	 * the ViewModel factory pieces. Each instance shares the singleton and retained parents it was
	 * built with.
	 */
	public static final class ActivityCImpl extends SkiBuddyApplication_HiltComponents.ActivityC {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl = this;

		private ActivityCImpl(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam, Activity activityParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
		}

		@Override
		public void injectHomeActivity(HomeActivity homeActivity) {
			injectHomeActivity2(homeActivity);
		}

		/**
		 * This activity receives no fields from this component, so the call returns without
		 * changes; the same holds for the next three inject methods.
		 */
		@Override
		public void injectLorviZoActivity(LorviZoActivity lorviZoActivity) {
		}

		@Override
		public void injectMineRecordListActivity(MineRecordListActivity mineRecordListActivity) {
		}

		@Override
		public void injectLoginActivity(LoginActivity loginActivity) {
		}

		@Override
		public void injectVerifyActivity(VerifyActivity verifyActivity) {
		}

		@Override
		public FragmentComponentBuilder fragmentComponentBuilder() {
			return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
		}

		@Override
		public ViewComponentBuilder viewComponentBuilder() {
			return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
		}

		@Override
		public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
			// Pairs the ViewModel key set with a new ViewModelCBuilder; each ViewModel request
			// through this factory can build its own ViewModelCImpl from that builder.
			return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
		}

		@Override
		public Set<String> getViewModelKeys() {
			// Lists six ViewModel keys, one from each ViewModel's key module. This set is what
			// getHiltInternalFactoryFactory hands to Hilt alongside the builder.
			return ImmutableSet.copyOf(new String[] {DashboardViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ReportViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LorviZoViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VerifyViewModel_HiltModules_KeyModule_ProvideFactory.provide()});
		}

		@Override
		public ViewModelComponentBuilder getViewModelComponentBuilder() {
			return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
		}

		/**
		 * voiceManager is the singleton instance shared with SensorConnectService, while
		 * versionRepository is a new object on each injection.
		 */
		private HomeActivity injectHomeActivity2(HomeActivity instance) {
			instance.voiceManager = (VoiceManager) singletonCImpl.provideVoiceManagerProvider.get();
			instance.versionRepository = versionRepository();
			return instance;
		}

		/**
		 * Not cached: every call constructs a new VersionRepository around the shared ApiService.
		 */
		private VersionRepository versionRepository() {
			return new VersionRepository((ApiService) singletonCImpl.provideApiServiceProvider.get());
		}
	}

	/**
	 * Per-fragment component: injects fragments and creates view-with-fragment builders, reusing
	 * its activity's parents.
	 */
	public static final class FragmentCImpl extends SkiBuddyApplication_HiltComponents.FragmentC {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl;

		private final FragmentCImpl fragmentCImpl = this;

		private FragmentCImpl(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				ActivityCImpl activityCImplParam, Fragment fragmentParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			this.activityCImpl = activityCImplParam;
		}

		@Override
		public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
			// Delegates to the owning activity, so a fragment's ViewModels use the same key set
			// and builder path as the activity's.
			return activityCImpl.getHiltInternalFactoryFactory();
		}

		@Override
		public void injectDashboardFragment(DashboardFragment dashboardFragment) {
		}

		@Override
		public void injectAiMirrorFragment(AiMirrorFragment aiMirrorFragment) {
			injectAiMirrorFragment2(aiMirrorFragment);
		}

		@Override
		public void injectSkiResortFragment(SkiResortFragment skiResortFragment) {
			injectSkiResortFragment2(skiResortFragment);
		}

		@Override
		public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
			return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
		}

		/**
		 * Sets the same cached ApiService that every other consumer of this singleton receives.
		 */
		private AiMirrorFragment injectAiMirrorFragment2(AiMirrorFragment instance) {
			instance.apiService = (ApiService) singletonCImpl.provideApiServiceProvider.get();
			return instance;
		}

		/**
		 * Same injection as the AI mirror fragment: one shared ApiService, read through the
		 * singleton provider.
		 */
		private SkiResortFragment injectSkiResortFragment2(SkiResortFragment instance) {
			instance.apiService = (ApiService) singletonCImpl.provideApiServiceProvider.get();
			return instance;
		}
	}

	/**
	 * One instance per ViewModelCBuilder.build(); it maps ViewModel class names to providers that
	 * create each ViewModel from singleton-scoped dependencies.
	 */
	public static final class ViewModelCImpl extends SkiBuddyApplication_HiltComponents.ViewModelC {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ViewModelCImpl viewModelCImpl = this;

		private Provider dashboardViewModelProvider;

		private Provider homeViewModelProvider;

		private Provider loginViewModelProvider;

		private Provider reportViewModelProvider;

		private Provider lorviZoViewModelProvider;

		private Provider verifyViewModelProvider;

		private ViewModelCImpl(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			initialize(savedStateHandleParam, viewModelLifecycleParam);
		}

		/**
		 * These providers are not wrapped in DoubleCheck, so each get() constructs a new
		 * ViewModel. The SavedStateHandle and ViewModelLifecycle are not passed to any of them.
		 */
		private void initialize(final SavedStateHandle savedStateHandleParam,
				final ViewModelLifecycle viewModelLifecycleParam) {
			this.dashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
			this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
			this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
			this.reportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
			this.lorviZoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
			this.verifyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
		}

		@Override
		public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
			// Six entries keyed by fully qualified class name. Guava's ImmutableMap builder throws
			// at build() if a key repeats. Hilt looks up a requested ViewModel's class name, for
			// example "com.selbelio.skibuddy.home.HomeViewModel", and calls get() on the matching
			// provider. The map is rebuilt on every call.
			ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(6);
			builder.put("com.selbelio.skibuddy.home.DashboardViewModel", dashboardViewModelProvider);
			builder.put("com.selbelio.skibuddy.home.HomeViewModel", homeViewModelProvider);
			builder.put("com.selbelio.skibuddy.ui.login.login.LoginViewModel", loginViewModelProvider);
			builder.put("com.selbelio.skibuddy.viewmodel.ReportViewModel", reportViewModelProvider);
			builder.put("com.selbelio.skibuddy.lorvizo.LorviZoViewModel", lorviZoViewModelProvider);
			builder.put("com.selbelio.skibuddy.ui.login.verify.VerifyViewModel", verifyViewModelProvider);
			return builder.build();
		}

		/**
		 * Same id-switch scheme as the singleton's provider, but never wrapped in DoubleCheck, so
		 * each get() runs its case again.
		 */
		public static final class SwitchingProvider<T> implements Provider {
			private final SingletonCImpl singletonCImpl;

			private final ActivityRetainedCImpl activityRetainedCImpl;

			private final ViewModelCImpl viewModelCImpl;

			private final int id;

			public SwitchingProvider(SingletonCImpl singletonCImpl,
					ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl,
					int id) {
				this.singletonCImpl = singletonCImpl;
				this.activityRetainedCImpl = activityRetainedCImpl;
				this.viewModelCImpl = viewModelCImpl;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				switch (id) {
					case 0: // com.selbelio.skibuddy.home.DashboardViewModel 
					// A new DashboardViewModel each time, but the two repositories and
					// ConfigManager are the singleton's cached objects, so all dashboard
					// ViewModels share them.
					return (T) new DashboardViewModel((DashboardRepository) singletonCImpl.dashboardRepositoryProvider.get(), (UserRepository) singletonCImpl.userRepositoryProvider.get(), (ConfigManager) singletonCImpl.provideConfigManagerProvider.get());

					case 1: // com.selbelio.skibuddy.home.HomeViewModel 
					// Requesting HomeViewModel can trigger the first creation of
					// RecordUploadManager, and with it RecordRepository and ApiService, if nothing
					// else has requested them yet.
					return (T) new HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (ApiService) singletonCImpl.provideApiServiceProvider.get(), (ConfigManager) singletonCImpl.provideConfigManagerProvider.get(), (SkiResortRepository) singletonCImpl.provideSkiResortRepositoryProvider.get(), (RecordUploadManager) singletonCImpl.provideRecordUploadManagerProvider.get());

					case 2: // com.selbelio.skibuddy.ui.login.login.LoginViewModel 
					return (T) new LoginViewModel((UserRepository) singletonCImpl.userRepositoryProvider.get());

					case 3: // com.selbelio.skibuddy.viewmodel.ReportViewModel 
					return (T) new ReportViewModel((ReportRepository) singletonCImpl.provideReportRepositoryProvider.get());

					case 4: // com.selbelio.skibuddy.lorvizo.LorviZoViewModel 
					// Shares the same ReportRepository with ReportViewModel and the same
					// RecordUploadManager with HomeViewModel.
					return (T) new LorviZoViewModel((ReportRepository) singletonCImpl.provideReportRepositoryProvider.get(), (RecordUploadManager) singletonCImpl.provideRecordUploadManagerProvider.get(), (ConfigManager) singletonCImpl.provideConfigManagerProvider.get());

					case 5: // com.selbelio.skibuddy.ui.login.verify.VerifyViewModel 
					// Uses the singleton UserRepository, so login and verify ViewModels see the
					// same repository object.
					return (T) new VerifyViewModel((UserRepository) singletonCImpl.userRepositoryProvider.get(), (ConfigManager) singletonCImpl.provideConfigManagerProvider.get());

					// Only ids 0 to 5 are passed in initialize(); any other id throws
					// AssertionError.
					default: throw new AssertionError(id);
				}
			}
		}
	}

	/**
	 * View component nested under a fragment; it keeps the full parent chain but declares no
	 * injection methods.
	 */
	public static final class ViewWithFragmentCImpl extends SkiBuddyApplication_HiltComponents.ViewWithFragmentC {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl;

		private final ActivityCImpl activityCImpl;

		private final FragmentCImpl fragmentCImpl;

		private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

		private ViewWithFragmentCImpl(SingletonCImpl singletonCImplParam,
				ActivityRetainedCImpl activityRetainedCImplParam,
				ActivityCImpl activityCImplParam, FragmentCImpl fragmentCImplParam,
				View viewParam) {
			this.singletonCImpl = singletonCImplParam;
			this.activityRetainedCImpl = activityRetainedCImplParam;
			this.activityCImpl = activityCImplParam;
			this.fragmentCImpl = fragmentCImplParam;
		}
	}

	/**
	 * Component that lives across activity recreation; it holds one ActivityRetainedLifecycle and
	 * creates activity builders bound to itself.
	 */
	public static final class ActivityRetainedCImpl extends SkiBuddyApplication_HiltComponents.ActivityRetainedC {
		private final SingletonCImpl singletonCImpl;

		private final ActivityRetainedCImpl activityRetainedCImpl = this;

		private Provider provideActivityRetainedLifecycleProvider;

		private ActivityRetainedCImpl(SingletonCImpl singletonCImplParam) {
			this.singletonCImpl = singletonCImplParam;
			initialize();
		}

		private void initialize() {
			// Wrapped in DoubleCheck, in the same way as the application-level bindings.
			this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
		}

		@Override
		public ActivityComponentBuilder activityComponentBuilder() {
			// Every activity builder made here shares this retained component, and so shares its
			// lifecycle object.
			return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
		}

		@Override
		public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
			// DoubleCheck caches the first result, so repeated calls on one retained component
			// return the same ActivityRetainedLifecycle; a different retained component holds its
			// own.
			return ((ActivityRetainedLifecycle) (provideActivityRetainedLifecycleProvider.get()));
		}

		/**
		 * Single-binding variant of the switching provider; only id 0 is valid.
		 */
		public static final class SwitchingProvider<T> implements Provider {
			private final SingletonCImpl singletonCImpl;

			private final ActivityRetainedCImpl activityRetainedCImpl;

			private final int id;

			public SwitchingProvider(SingletonCImpl singletonCImpl,
					ActivityRetainedCImpl activityRetainedCImpl, int id) {
				this.singletonCImpl = singletonCImpl;
				this.activityRetainedCImpl = activityRetainedCImpl;
				this.id = id;
			}

			@SuppressWarnings("unchecked")
			@Override
			public T get() {
				switch (id) {
					case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
					// Obtains the lifecycle from Hilt's own lifecycle module; this component adds
					// nothing to it.
					return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

					default: throw new AssertionError(id);
				}
			}
		}
	}

	/**
	 * Per-service component; its only parent is the singleton, so services receive
	 * application-wide objects only.
	 */
	public static final class ServiceCImpl extends SkiBuddyApplication_HiltComponents.ServiceC {
		private final SingletonCImpl singletonCImpl;

		private final ServiceCImpl serviceCImpl = this;

		private ServiceCImpl(SingletonCImpl singletonCImplParam, Service serviceParam) {
			this.singletonCImpl = singletonCImplParam;
		}

		@Override
		public void injectSensorConnectService(SensorConnectService sensorConnectService) {
			injectSensorConnectService2(sensorConnectService);
		}

		private SensorConnectService injectSensorConnectService2(
				SensorConnectService instance) {
			// Receives the same cached VoiceManager as HomeActivity, created on whichever of the
			// two asks first.
			instance.voiceManager = (VoiceManager) singletonCImpl.provideVoiceManagerProvider.get();
			return instance;
		}
	}
}
