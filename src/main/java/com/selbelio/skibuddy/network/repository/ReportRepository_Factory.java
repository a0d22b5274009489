package com.selbelio.skibuddy.network.repository;

import com.selbelio.skibuddy.network.api.ApiService;

import di.InstanceProvider;

/**
 * Each get() builds a new ReportRepository from whatever ApiService the provider returns at that
 * moment.
 */
public final class ReportRepository_Factory implements InstanceProvider<ReportRepository> {
  private final InstanceProvider<ApiService> reportApiProvider;

  public ReportRepository_Factory(InstanceProvider<ApiService> reportApiProvider) {
    this.reportApiProvider = reportApiProvider;
  }

  @Override
  public ReportRepository get() {
    return newInstance(reportApiProvider.get());
  }

  public static ReportRepository_Factory create(InstanceProvider<ApiService> reportApiProvider) {
    return new ReportRepository_Factory(reportApiProvider);
  }

  /**
   * Direct constructor path used by get(), callable without a provider.
   */
  public static ReportRepository newInstance(ApiService reportApi) {
    return new ReportRepository(reportApi);
  }
}
