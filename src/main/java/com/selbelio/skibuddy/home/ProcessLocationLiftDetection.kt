package com.selbelio.skibuddy.home

import android.location.Location
import android.util.Log

/**
 * 处理 [Location] 更新并交给 [HomeActivity.liftDetector] 进行缆车检测。检测到缆车时，
 * 向视图模型派发 [CheckSensorsEvent] 和 [RestartRecordEvent]。
 */
suspend fun processLocationLiftDetection(activity: HomeActivity, location: Location) {
    // State is read once, so the resort id passed below is whatever was current when this location
    // arrived.
    val currentState = activity.getViewModel().state.value
    val selectedResortId = currentState.currentResortId

    val detectionResult = activity.liftDetector.processLocation(
        location.latitude,
        location.longitude,
        location.altitude,
        location.speed,
        selectedResortId
    )

    // 处理检测结果
    if (detectionResult) {
        Log.d("HomeActivity", "检测到缆车，检查传感器状态")
        // The sensor check is dispatched before the record restart, and both only when
        // processLocation returns true.
        activity.getViewModel().dispatch(CheckSensorsEvent.INSTANCE)
        activity.getViewModel().dispatch(RestartRecordEvent.INSTANCE)
    }
}
