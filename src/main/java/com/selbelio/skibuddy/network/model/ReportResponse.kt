/*
 * Pairs a report with the status string returned alongside it.
 */
package com.selbelio.skibuddy.network.model

data class ReportResponse(
    val report: Report,
    val status: String
)
