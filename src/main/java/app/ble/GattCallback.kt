/*
 * A sensor's GATT link advances in a fixed order of callbacks. A connection triggers service
 * discovery. Discovery stores the write and notify characteristics. The notification descriptor
 * write, or a missing notify characteristic, then calls startReading. startReading starts the read
 * thread and reports the sensor ready. State is shared with the rest of the app through the
 * SensorDevice (gatt, characteristic, reading, readThread, values) and through the volatile
 * lastPacketTime. Incoming notifications flow through handleData into handleMotion or
 * handleRegisters, and each finished motion sample is reported to SensorConnectService.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import app.util2.ViewUtils
import com.selbelio.skibuddy.utils.SensorConnectService
import java.util.UUID

/**
 * GATT events of one sensor: finds the module's service, enables notifications, starts the
 * register read loop and parses the 20-byte packets into the device's values.
 */
@SuppressLint("MissingPermission")
class GattCallback(private val device: SensorDevice) : BluetoothGattCallback() {
    /**
     * Time of the last motion packet; the service's rate check compares it with the clock.
     */
    @Volatile
    var lastPacketTime: Long = 0L
    /**
     * Set during service discovery and read by enableNotifications, so it is null until then and
     * enableNotifications returns false before it.
     */
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        ViewUtils.logDebug(TAG, "${device.address} 连接状态: $newState, status: $status")
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The GATT is stored on the device before discovery, so it is there by the time the
            // read loop starts.
            device.gatt = gatt
            gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Clearing reading lets the next connection's descriptor write pass the check in
            // onDescriptorWrite and start a fresh loop.
            device.reading = false
            device.characteristic = null
            // After close this BluetoothGatt is finished, so a reconnect needs a new one.
            gatt.close()
            SensorConnectService.instance?.onSensorDisconnected(device)
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        val service = gatt.getService(SERVICE_UUID)
        // A failed status and a missing service are treated alike. Disconnecting leads to the
        // STATE_DISCONNECTED branch above, which does the cleanup.
        if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
            ViewUtils.logError(TAG, "${device.address} 未找到传感器服务, status: $status", null)
            gatt.disconnect()
            return
        }
        device.characteristic = service.getCharacteristic(WRITE_UUID)
        notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID)
        // The read loop starts once the notification descriptor is written, so its first command
        // does not collide with that write.
        if (!enableNotifications(gatt)) {
            startReading()
        }
    }

    /**
     * onDescriptorWrite only reacts to the client configuration descriptor. Because device.reading
     * is true once started, a second write cannot start a second read thread.
     */
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        if (descriptor.uuid == CLIENT_CONFIG_UUID && !device.reading) {
            startReading()
        }
    }

    /**
     * Before API 33 the value is taken from the characteristic. From API 33 the overload below
     * receives it as a parameter.
     */
    @Deprecated("Used before API 33")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        @Suppress("DEPRECATION")
        characteristic.value?.let { handleData(it) }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        handleData(value)
    }

    /**
     * Turns on the notify characteristic through its client configuration descriptor; false when
     * the module has no such characteristic.
     */
    fun enableNotifications(gatt: BluetoothGatt): Boolean {
        val characteristic = notifyCharacteristic ?: return false
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID) ?: return false
        // This enables delivery on the phone side. The descriptor write below is what tells the
        // module to send.
        gatt.setCharacteristicNotification(characteristic, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        } else {
            @Suppress("DEPRECATION")
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            @Suppress("DEPRECATION")
            gatt.writeDescriptor(descriptor)
        }
        // True means a descriptor write was issued, so the caller leaves startReading to
        // onDescriptorWrite.
        return true
    }

    private fun startReading() {
        // reading is set before the thread starts, so a descriptor write arriving meanwhile does
        // not start a second loop.
        device.reading = true
        device.readThread = Thread(DeviceLoopTask(device, 0)).also { it.start() }
        SensorConnectService.instance?.onSensorReady(device)
    }

    /**
     * A notification may carry several packets; each one is 20 bytes starting with 0x55.
     */
    private fun handleData(data: ByteArray) {
        // Bytes are scanned one at a time until a 0x55 header with a full 20 bytes behind it. For
        // 45 bytes with junk at 0, packets are read at 1 and 21, and at 41 only 4 bytes remain, so
        // the scan stops.
        var i = 0
        while (i + PACKET_SIZE <= data.size) {
            if (data[i] != HEADER) {
                i++
                continue
            }
            // Unknown flags are still skipped by a whole packet.
            when (data[i + 1]) {
                FLAG_MOTION -> handleMotion(data, i)
                FLAG_REGISTERS -> handleRegisters(data, i)
            }
            i += PACKET_SIZE
        }
    }

    /**
     * Combines the two bytes into a signed 16-bit value, -32768..32767.
     */
    private fun value(data: ByteArray, at: Int): Int = SensorDevice.bytesToShort(data[at], data[at + 1]).toInt()

    /**
     * Acceleration in g (±16), angular velocity in deg/s (±2000) and angle in deg (±180).
     */
    private fun handleMotion(data: ByteArray, start: Int) {
        // The three axes sit at offsets 2, 8 and 14 in steps of 2, filling bytes 2..19 of the
        // packet. For example, a raw 16384 gives 8 g, 1000 deg/s or 90 deg.
        for (k in 0 until 3) {
            device.putValue(ACC[k], value(data, start + 2 + k * 2) / 32768.0 * 16)
            device.putValue(ANG_SPEED[k], value(data, start + 8 + k * 2) / 32768.0 * 2000)
            device.putValue(ANGLE[k], value(data, start + 14 + k * 2) / 32768.0 * 180)
        }
        // The timestamp is written on the callback thread after the values, and the volatile field
        // makes it visible to the rate check's thread.
        lastPacketTime = System.currentTimeMillis()
        SensorConnectService.instance?.onSensorSample(device)
    }

    /**
     * Answer to a register read: the start register, then eight register values from it.
     */
    private fun handleRegisters(data: ByteArray, start: Int) {
        // The register number is in bytes 2..3 and eight values follow in 4..19. Registers not
        // listed below are ignored.
        val register = value(data, start + 2)
        val values = IntArray(8) { value(data, start + 4 + it * 2) }
        when (register) {
            REG_MAGNETIC -> {
                device.putValue("MagX", values[0].toDouble())
                device.putValue("MagY", values[1].toDouble())
                device.putValue("MagZ", values[2].toDouble())
            }
            REG_QUATERNION -> {
                for (k in 0 until 4) {
                    // Quaternion parts are scaled to about -1..1; a raw 32767 gives about 0.99997.
                    device.putValue("Q$k", values[k] / 32768.0)
                }
            }
            REG_BATTERY -> {
                // The raw value is in hundredths of a volt. A raw 380 gives 3.80 V, which
                // batteryPercent maps to 50. A reading of 3.0 V clamps to 0 and 4.3 V clamps to
                // 100.
                val volts = values[0] / 100.0
                device.putValue("Voltage", volts)
                device.putValue("Battery", batteryPercent(volts))
                SensorConnectService.instance?.onBatteryUpdated(device, batteryPercent(volts))
            }
            REG_VERSION -> {
                device.putValue("Version2E", values[0].toDouble())
                device.putValue("Version2F", values[1].toDouble())
            }
        }
    }

    companion object {
        private const val TAG = "GattCallback"
        val SERVICE_UUID: UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9a34fb")
        val NOTIFY_UUID: UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9a34fb")
        val WRITE_UUID: UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9a34fb")
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * The offsets used in handleMotion and handleRegisters end at byte 19, which matches this
         * size.
         */
        private const val PACKET_SIZE = 20
        private const val HEADER: Byte = 0x55
        private const val FLAG_MOTION: Byte = 0x61
        private const val FLAG_REGISTERS: Byte = 0x71
        const val REG_VERSION = 0x2E
        const val REG_MAGNETIC = 0x3A
        const val REG_QUATERNION = 0x51
        const val REG_BATTERY = 0x64

        private val ACC = arrayOf("AccX", "AccY", "AccZ")
        private val ANG_SPEED = arrayOf("AngSpeedX", "AngSpeedY", "AngSpeedZ")
        private val ANGLE = arrayOf("AngX", "AngY", "AngZ")

        /**
         * Battery percentage from the cell voltage: linear from 3.4 V (0 %) to 4.2 V (100 %), in
         * whole percent, clamped to 0..100.
         */
        fun batteryPercent(volts: Double): Double = Math.round((volts - 3.4) / (4.2 - 3.4) * 100).toDouble().coerceIn(0.0, 100.0)
    }
}
