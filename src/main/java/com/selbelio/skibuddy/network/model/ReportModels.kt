/*
 * Two extensions on Run: one builds voice-report figures stamped with the current clock time, the
 * other decides whether the run ended inside the window given by RefreshTimes, returning false on
 * any parse error.
 */
package com.selbelio.skibuddy.network.model

import app.util2.ViewUtils
import java.text.SimpleDateFormat
import java.util.Locale

fun Run.getVoiceReportData(): VoiceReportData {
    val locale = Locale.getDefault()
    val timeFormat = SimpleDateFormat("HH:mm", locale)
    // The stamp is the time of this call, not the run's end, e.g. 14:05.
    val reportTime = timeFormat.format(System.currentTimeMillis())

    // Average lean is the mean of the front and back averages, e.g. (30 + 20) / 2 = 25; max lean
    // is the larger maximum.
    return VoiceReportData(
        timeStr = reportTime,
        runCount = number,
        maxSpeed = moments.speed_max?.let {
            // A missing speed_max or null value gives 0; fractions truncate, so 12.9 becomes 12.
            it.value?.toInt() ?: 0
        } ?: 0,
        edgeChangeCount = edge_change_count,
        avgLeaningAngle = ((this.front_edge.leaning_angle_avg + this.back_edge.leaning_angle_avg) / 2).toInt(),
        maxLeaningAngle = maxOf(this.front_edge.leaning_angle_max, this.back_edge.leaning_angle_max).toInt()
    )
}

/**
 * 判断是否为最新的滑行
 * - 首次检查（previousTime == 0 且 lastTime > 0）：endTime < lastTime
 * - 常规检查：previousTime < endTime < lastTime
 * - 结束时间无法解析或出错时返回 false
 */
fun Run.isLatestRun(refreshTimes: RefreshTimes): Boolean {
    try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // end_time is read in the device's default time zone; a null result returns false, and an
        // unparseable string throws into the catch.
        val endTimeMillis = dateFormat.parse(end_time)?.time ?: return false

        // 首次检查：只要结束时间早于本次刷新时间即视为最新
        if (refreshTimes.previousTime == 0L && refreshTimes.lastTime > 0) {
            val isLatest = endTimeMillis < refreshTimes.lastTime
            ViewUtils.logDebug(
                "Run",
                """
                首次运行检查:
                结束时间: $end_time ($endTimeMillis)
                当前刷新时间: ${refreshTimes.lastTime}
                时间差: ${(refreshTimes.lastTime - endTimeMillis) / 1000} 秒
            """.trimIndent()
            )
            return isLatest
        }

        // 常规检查：结束时间落在两次刷新时间之间
        ViewUtils.logDebug(
            "Run",
            """
            常规检查是否为最新滑行:
            结束时间: $end_time ($endTimeMillis)
            上上次刷新时间: ${refreshTimes.previousTime}
            上次刷新时间: ${refreshTimes.lastTime}
        """.trimIndent()
        )
        // Both bounds are exclusive: with previous 1000 and last 2000, 1500 passes but 2000 fails.
        return endTimeMillis > refreshTimes.previousTime &&
                endTimeMillis < refreshTimes.lastTime

    } catch (e: Exception) {
        ViewUtils.logError("Run", "检查最新滑行时发生错误", e)
        return false
    }
}
