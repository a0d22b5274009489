package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import di.InstanceProvider;

/**
 * Each get() asks the provider for an ApiService and wraps it in a new DashboardRepository; no
 * instance is reused.
 */
public final class DashboardRepository_Factory implements InstanceProvider<DashboardRepository> {
  private final InstanceProvider<ApiService> apiServiceProvider;

  public DashboardRepository_Factory(InstanceProvider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DashboardRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static DashboardRepository_Factory create(InstanceProvider<ApiService> apiServiceProvider) {
    return new DashboardRepository_Factory(apiServiceProvider);
  }

  /**
   * Direct constructor path used by get(), callable without a provider.
   */
  public static DashboardRepository newInstance(ApiService apiService) {
    return new DashboardRepository(apiService);
  }
}
