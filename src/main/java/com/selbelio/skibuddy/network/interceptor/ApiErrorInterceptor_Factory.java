/*
 * Dagger factory that builds a new ApiErrorInterceptor on each get, drawing a fresh Context from
 * the provider every time. The static newInstance builds one straight from a Context the caller
 * already holds.
 */
package com.selbelio.skibuddy.network.interceptor;

import android.content.Context;

import dagger.internal.Factory;

public final class ApiErrorInterceptor_Factory implements Factory<ApiErrorInterceptor> {
  private final Factory<Context> contextProvider;

  public ApiErrorInterceptor_Factory(Factory<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiErrorInterceptor get() {
    return newInstance(contextProvider.get());
  }

  public static ApiErrorInterceptor_Factory create(Factory<Context> contextProvider) {
    return new ApiErrorInterceptor_Factory(contextProvider);
  }

  public static ApiErrorInterceptor newInstance(Context context) {
    return new ApiErrorInterceptor(context);
  }
}
