/*
 * Dagger factory for UserRepository that fetches an ApiService from its provider and builds a
 * fresh repository through newInstance on every get. It keeps no state beyond that provider.
 */
package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import dagger.internal.Factory;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Factory<ApiService> apiServiceProvider;

  public UserRepository_Factory(Factory<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UserRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static UserRepository_Factory create(Factory<ApiService> apiServiceProvider) {
    return new UserRepository_Factory(apiServiceProvider);
  }

  public static UserRepository newInstance(ApiService service) {
    return new UserRepository(service);
  }
}
