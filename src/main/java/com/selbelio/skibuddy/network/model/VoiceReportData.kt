package com.selbelio.skibuddy.network.model

/**
 * 语音播报单次数据快照
 */
data class VoiceReportData(
    val timeStr: String,
    val runCount: Int,
    val maxSpeed: Int,
    val edgeChangeCount: Int,
    val avgLeaningAngle: Int,
    val maxLeaningAngle: Int
)
