/*
 * Entry point Hilt's component uses to inject a MineRecordListActivity's fields.
 */
package com.selbelio.skibuddy.home;

import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
public interface MineRecordListActivity_GeneratedInjector {
  void injectMineRecordListActivity(MineRecordListActivity mineRecordListActivity);
}
