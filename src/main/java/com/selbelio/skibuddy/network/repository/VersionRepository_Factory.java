/*
 * Dagger factory for VersionRepository: get reads an ApiService from the provider and hands it to
 * newInstance, which calls the constructor. Repeated calls yield separate repositories, though
 * they may share a service if the provider does.
 */
package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import dagger.internal.Factory;

public final class VersionRepository_Factory implements Factory<VersionRepository> {
  private final Factory<ApiService> apiServiceProvider;

  public VersionRepository_Factory(Factory<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public VersionRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static VersionRepository_Factory create(Factory<ApiService> apiServiceProvider) {
    return new VersionRepository_Factory(apiServiceProvider);
  }

  public static VersionRepository newInstance(ApiService apiService) {
    return new VersionRepository(apiService);
  }
}
