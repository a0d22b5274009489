package app.core

import androidx.lifecycle.LifecycleCoroutineScope
import com.selbelio.skibuddy.network.model.LatLng
import com.selbelio.skibuddy.home.HomeActivityEventHandler
import kotlinx.coroutines.CoroutineScope

class LiftDetector(
    val skiResortRepository: SkiResortRepository,
    lifecycleScope: LifecycleCoroutineScope,
    val onDebugInfo: HomeActivityEventHandler
) {
    val TAG = "LiftDetectionManager"

    // Lift detection state
    var isInLiftState = false
    var isLiftPending = false
    var pendingScope: CoroutineScope? = null
    /**
     * 180000 ms = 3 minutes. Used both as the wait for the climb and as the block after a ride.
     */
    val liftTimeoutMillis = 180000L // 3 minutes lift
    var liftStartTime: Long = 0
    var currentPendingStatus: String? = null
    val pausedLiftScopes = mutableListOf<Triple<Long, LiftSegment, CoroutineScope>>()

    // Lift start zone entered last, while a lift is pending
    private var pendingSegment: LiftSegment? = null

    /**
     * One location fix: entering a lift start zone of the resort makes a lift pending; climbing
     * [LIFT_CLIMB_METERS] above the altitude at the zone within [liftTimeoutMillis] is a lift ride,
     * reported once by returning true. A ride blocks new detections for [liftTimeoutMillis].
     */
    fun processLocation(latitude: Double, longitude: Double, altitude: Double, speed: Float, resortId: String?): Boolean {
        // Wall clock, so a change to the device time shifts every timeout.
        val now = System.currentTimeMillis()
        if (isInLiftState) {
            // Ride at t=0: a fix at t=179999 returns false. At t=180000 the state resets and that
            // same fix is processed.
            if (now - liftStartTime < liftTimeoutMillis) return false
            isInLiftState = false
        }
        // A null resort leaves any pending segment untouched.
        if (resortId == null) return false
        val pending = pendingSegment
        if (isLiftPending && pending != null) {
            // Strict >, so a climb seen at exactly 180000 ms still counts. After a timeout, the
            // same fix can start a new pending zone.
            if (now - pending.startTime > liftTimeoutMillis) {
                isLiftPending = false
                pendingSegment = null
                currentPendingStatus = null
                onDebugInfo("缆车等待超时: ${pending.zoneId}")
            } else if (altitude - pending.startAltitude >= LIFT_CLIMB_METERS) {
                isLiftPending = false
                pendingSegment = null
                currentPendingStatus = null
                isInLiftState = true
                liftStartTime = now
                onDebugInfo("检测到缆车: ${pending.zoneId}, 速度 $speed")
                return true
            }
        }
        // While pending, zones are not re-checked, so entering another zone keeps the first one.
        if (!isLiftPending) {
            val point = LatLng(latitude, longitude)
            // When zones overlap, the first in list order wins.
            val zone = skiResortRepository.getLiftStartZones(resortId).firstOrNull {
                skiResortRepository.isPointInZone(point, it.zone_id, resortId)
            } ?: return false
            isLiftPending = true
            pendingSegment = LiftSegment(zone.zone_id, now, altitude)
            currentPendingStatus = zone.zone_name
            onDebugInfo("进入缆车起点: ${zone.zone_name}")
        }
        return false
    }

    companion object {
        const val LIFT_CLIMB_METERS = 10.0
    }
}
