/*
 * Dagger factory for TokenRepository: each get pulls an ApiService from the provider and passes it
 * to newInstance. No instance is cached, so every call returns a distinct repository.
 */
package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import dagger.internal.Factory;

public final class TokenRepository_Factory implements Factory<TokenRepository> {
  private final Factory<ApiService> apiServiceProvider;

  public TokenRepository_Factory(Factory<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TokenRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static TokenRepository_Factory create(Factory<ApiService> apiServiceProvider) {
    return new TokenRepository_Factory(apiServiceProvider);
  }

  public static TokenRepository newInstance(ApiService service) {
    return new TokenRepository(service);
  }
}
