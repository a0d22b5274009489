/*
 * Entry point the service component implements, so Hilt_SensorConnectService can inject a
 * SensorConnectService.
 */
package com.selbelio.skibuddy.utils;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface SensorConnectService_GeneratedInjector {
   void injectSensorConnectService(SensorConnectService service);
}
