package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import di.InstanceProvider;

/**
 * Each get() builds a new UserRepository from whatever ApiService the provider returns at that
 * moment.
 */
public final class UserRepository_Factory implements InstanceProvider<UserRepository> {
  private final InstanceProvider<ApiService> apiServiceProvider;

  public UserRepository_Factory(InstanceProvider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UserRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static UserRepository_Factory create(InstanceProvider<ApiService> apiServiceProvider) {
    return new UserRepository_Factory(apiServiceProvider);
  }

  /**
   * Direct constructor path used by get(), callable without a provider.
   */
  public static UserRepository newInstance(ApiService service) {
    return new UserRepository(service);
  }
}
