/*
 * Dagger factory for DashboardRepository: get asks the provider for an ApiService and passes it to
 * newInstance. Each call therefore builds a separate repository.
 */
package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import dagger.internal.Factory;

public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Factory<ApiService> apiServiceProvider;

  public DashboardRepository_Factory(Factory<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DashboardRepository get() {
    // Whether repositories share one ApiService depends on the provider supplied, not on this
    // class.
    return newInstance(apiServiceProvider.get());
  }

  public static DashboardRepository_Factory create(Factory<ApiService> apiServiceProvider) {
    return new DashboardRepository_Factory(apiServiceProvider);
  }

  public static DashboardRepository newInstance(ApiService apiService) {
    return new DashboardRepository(apiService);
  }
}
