/*
 * Dagger factory for ReportRepository that wires an ApiService from the provider into a new
 * repository on every get call. The static create and newInstance let callers skip holding a
 * provider field themselves.
 */
package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import dagger.internal.Factory;

public final class ReportRepository_Factory implements Factory<ReportRepository> {
  private final Factory<ApiService> reportApiProvider;

  public ReportRepository_Factory(Factory<ApiService> reportApiProvider) {
    this.reportApiProvider = reportApiProvider;
  }

  @Override
  public ReportRepository get() {
    return newInstance(reportApiProvider.get());
  }

  public static ReportRepository_Factory create(Factory<ApiService> reportApiProvider) {
    return new ReportRepository_Factory(reportApiProvider);
  }

  public static ReportRepository newInstance(ApiService reportApi) {
    return new ReportRepository(reportApi);
  }
}
