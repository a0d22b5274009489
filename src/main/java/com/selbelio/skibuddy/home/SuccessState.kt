/*
 * Successful history load holding optional runs and latest record; the dashboard lists the record
 * first, then the runs.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.HistoryRun
import com.selbelio.skibuddy.network.model.LatestRecord

data class SuccessState(
    val runs: List<HistoryRun>?,
    val latestRecord: LatestRecord?
) : HistoryState() {
    // Hash and text list the latest record first.
    override fun hashCode(): Int = (latestRecord?.hashCode() ?: 0) * 31 + (runs?.hashCode() ?: 0)

    override fun toString(): String = "Success(latestRecord=$latestRecord, runs=$runs)"
}
