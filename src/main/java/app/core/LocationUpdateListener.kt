package app.core

import android.location.Location
import android.location.LocationListener
import com.selbelio.skibuddy.network.model.LatLng
import com.selbelio.skibuddy.utils.LocationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Turns each fix of [LocationService] into a GPS CSV line while recording, in the 7 columns of the
 * GPS file header.
 */
class LocationUpdateListener(private val service: LocationService) : LocationListener {
    // One line at a time, so the file keeps the order of the fixes.
    private val writeScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())

    override fun onLocationChanged(location: Location) {
        // Fixes that arrive while not recording are dropped, not buffered.
        if (!DeviceStateManager.isRecording()) return
        // timestamp is the fix time from the Location, not the time of writing.
        val data = LocationData(
            point = LatLng(location.latitude, location.longitude),
            altitude = location.altitude,
            speed = location.speed,
            timestamp = location.time
        )
        // Mode is the current sport mode; no action is detected from fixes, so Action is "None".
        val mode = DeviceStateManager.currentMode.value ?: DeviceStateManager.NONE
        // Tab-separated columns: time, latitude, longitude, speed, altitude, mode, action.
        val line = "${data.timestamp}\t${data.point.latitude}\t${data.point.longitude}\t${data.speed}\t" +
            "${data.altitude}\t$mode\t${DeviceStateManager.NONE}\n"
        // launch returns at once, so the location callback never waits on file I/O.
        writeScope.launch { GpsDataWriter.write(line) }
    }
}
