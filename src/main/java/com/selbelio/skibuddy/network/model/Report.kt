/*
 * Groups one report's main card, best record and list of runs.
 */
package com.selbelio.skibuddy.network.model

data class Report(
    val main_card: MainCard,
    val record_best: RecordBest,
    val runs: List<Run>
)
