// Stand-in for the two motion sensors the app pairs (one per boot, named <prefix>L and <prefix>R), a
// device this machine lacks. Under Robolectric's Bluetooth shadows it plays both BLE modules as the
// app's sensor code talks to them: each advertises to the app's scan while unconnected, accepts the
// GATT connection and service discovery (service ffe5, notify ffe4 with its 0x2902 descriptor, write
// ffe9), sends a 20-byte 0x61 packet every 100 ms from a simple simulated motion once notifications are
// on, and answers each register read (FF AA 27 <reg> 00) with a 0x71 packet from its own registers
// (0x2E/0x2F version, 0x3A magnetic field, 0x51 quaternion, 0x64 battery in hundredths of a volt);
// other FF AA <reg> <lo> <hi> commands write a register. Its radio runs on its own thread, as a
// phone's Bluetooth stack calls GATT callbacks on a thread of its own; scan results reach the main
// looper. Robolectric creates no service an app starts, so while a pair runs it also plays the
// system for the app's SensorConnectService: the start intents the app sends create it once and
// reach its onStartCommand.
// Use: val pair = SensorPair("SB01").start(paired = true); pair.left.drop(); SensorPair.service;
// SensorPair.stopAll() after each test (AppTest does it).
package stub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.selbelio.skibuddy.utils.SensorConnectService
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

class SensorPair(val prefix: String = "SB01") {
    private val number = ++pairs
    val left = Sensor("${prefix}L", address(1), 0.0)
    val right = Sensor("${prefix}R", address(2), PI / 2)
    private var radio: ScheduledExecutorService? = null
    private var paired = false
    private var ticks = 0L

    private fun address(side: Int) = "C0:FF:EE:00:%02X:%02X".format(number and 0xFF, side)

    /**
     * Switches both sensors on: they advertise until the app connects them. With [paired] the user
     * picked this pair in an earlier session: the app's service, once it runs, gets its prefix as the
     * pairing sheet gives it (updateAutoConnectNamePrefix).
     */
    fun start(paired: Boolean = false): SensorPair {
        this.paired = paired
        val adapter = BluetoothAdapter.getDefaultAdapter()
        for (sensor in listOf(left, right)) sensor.attach(adapter.getRemoteDevice(sensor.address))
        radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "sensor-radio-$prefix").apply { isDaemon = true } }
            .also { it.scheduleAtFixedRate(::tick, 0, TICK_MS, TimeUnit.MILLISECONDS) }
        running += this
        return this
    }

    /** Both sensors off: links dropped, no more advertising. */
    fun stop() {
        radio?.let {
            it.shutdownNow()
            it.awaitTermination(1, TimeUnit.SECONDS)
        }
        radio = null
        left.powerOff()
        right.powerOff()
        running -= this
    }

    private fun tick() {
        try {
            ticks++
            left.tick(ticks)
            right.tick(ticks)
            // Android runs a started service soon after startService and ends it on stopService or
            // stopSelf. Here a start waits for the next 100 ms tick of a running pair, and is
            // never handled while no pair runs. Only stopAll destroys the service.
            if (ticks % PACKET_TICKS == 0L) main.post { runStartedService() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** One module: its registers, its link and what the app wrote to it. */
    class Sensor internal constructor(val name: String, val address: String, private val phase: Double) {
        lateinit var device: BluetoothDevice
            private set

        /** The module's registers, by number (16-bit values). */
        val registers = IntArray(0x80)

        /** Every command the app wrote to the write characteristic, in order. */
        val writes: MutableList<ByteArray> = Collections.synchronizedList(ArrayList())

        /** The motion of the last 0x61 packet, in g, deg/s and deg: AccX..AccZ, AngSpeedX..Z, AngX..Z. */
        @Volatile
        var motion = DoubleArray(9)
            private set

        @Volatile
        var packets = 0
            private set

        @Volatile
        var poweredOn = true
            private set

        @Volatile
        private var gatt: BluetoothGatt? = null
        private var app: BluetoothGattCallback? = null
        @Volatile
        private var notifying = false
        @Volatile
        private var hung = false
        @Volatile
        private var connecting = false
        private val pending = Collections.synchronizedList(ArrayList<ByteArray>())
        private lateinit var notify: BluetoothGattCharacteristic

        init {
            registers[0x2E] = 0x1234
            registers[0x2F] = 0x0203
            registers[0x3A] = 1200
            registers[0x3B] = -340
            registers[0x3C] = 2650
            // 0.5, 0.5, 0.5, 0.5 as v/32768
            for (k in 0 until 4) registers[0x51 + k] = 16384
            registers[0x64] = 396
        }

        /** Battery voltage (register 0x64, hundredths of a volt). */
        var volts: Double
            get() = registers[0x64] / 100.0
            set(value) {
                registers[0x64] = (value * 100).roundToInt()
            }

        val connected: Boolean get() = gatt != null

        /** The link drops (the sensor went out of range); it keeps advertising, so the app can connect it again. */
        fun drop() {
            val g = gatt ?: return
            shadowOf(g).notifyDisconnection(address)
            linkDown()
        }

        /** The module stops sending data while its link stays up, until the app enables notifications again. */
        fun hang() {
            hung = true
        }

        /** Switched off: the link drops and it no longer advertises. */
        fun powerOff() {
            poweredOn = false
            drop()
        }

        fun powerOn() {
            poweredOn = true
        }

        /** The app's read commands for [register] (FF AA 27 reg 00) seen so far. */
        fun readsOf(register: Int): Int = synchronized(writes) {
            writes.count { it.size == 5 && it[0] == 0xFF.toByte() && it[1] == 0xAA.toByte() && it[2] == 0x27.toByte() && it[3] == register.toByte() }
        }

        internal fun attach(bluetoothDevice: BluetoothDevice) {
            device = bluetoothDevice
            shadowOf(device).setName(name)
            shadowOf(device).setGattConnectionInterceptor { gatt -> accept(gatt) }
        }

        /** connectGatt by the app: the module's service becomes discoverable and the link comes up on the radio thread. */
        private fun accept(newGatt: BluetoothGatt) {
            if (!poweredOn || connected) return
            val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            notify = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
            notify.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
            val write = BluetoothGattCharacteristic(
                WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )
            service.addCharacteristic(notify)
            service.addCharacteristic(write)
            val shadow = shadowOf(newGatt)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(notify)
            app = shadow.gattCallback
            shadow.setGattCallback(Link(this, shadow.gattCallback))
            notifying = false
            hung = false
            pending.clear()
            gatt = newGatt
            connecting = true
        }

        internal fun linkDown() {
            gatt = null
            notifying = false
            connecting = false
        }

        internal fun received(bytes: ByteArray) {
            writes += bytes
            pending += bytes
        }

        internal fun notificationsOn(on: Boolean) {
            notifying = on
            if (on) hung = false
        }

        internal fun tick(tick: Long) {
            val g = gatt
            if (g == null) {
                if (poweredOn && tick % ADVERTISE_TICKS == 0L) advertise()
                return
            }
            if (connecting) {
                connecting = false
                shadowOf(g).notifyConnection(address)
                return
            }
            val callback = app ?: return
            while (pending.isNotEmpty()) {
                answer(pending.removeAt(0))?.let { callback.onCharacteristicChanged(g, notify, it) }
            }
            if (notifying && !hung && tick % PACKET_TICKS == 0L) {
                callback.onCharacteristicChanged(g, notify, motionPacket(tick * TICK_MS / 1000.0))
                packets++
            }
        }

        private fun advertise() {
            val scanner = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner ?: return
            // Every scan result here has a fixed RSSI of -60 and a null scan record. A real
            // module's advertisement carries its advertising data, and its RSSI changes with
            // distance.
            val result = ScanResult(device, null, -60, System.nanoTime())
            main.post {
                if (poweredOn && !connected) {
                    shadowOf(scanner).scanCallbacks.forEach { it.onScanResult(1, result) }
                }
            }
        }

        /** A command from the app; a register read gets its 0x71 answer. */
        private fun answer(command: ByteArray): ByteArray? {
            if (command.size != 5 || command[0] != 0xFF.toByte() || command[1] != 0xAA.toByte()) return null
            val register = command[2].toInt() and 0xFF
            if (register == 0x27) {
                val start = command[3].toInt() and 0xFF
                val packet = ByteArray(20)
                packet[0] = 0x55
                packet[1] = 0x71
                put(packet, 2, start)
                for (k in 0 until 8) put(packet, 4 + k * 2, registers.getOrElse(start + k) { 0 })
                return packet
            }
            if (register < registers.size) {
                registers[register] = (command[3].toInt() and 0xFF) or (command[4].toInt() shl 8)
            }
            return null
        }

        /** A skier's sway: gravity on Z, a slow swing on X and Y, turning about Z. */
        private fun motionPacket(t: Double): ByteArray {
            val w = 2 * PI * 0.5 * t + phase
            val m = doubleArrayOf(
                0.3 * sin(w), 0.1 * cos(w), 1.0,
                20.0 * cos(w), -10.0 * sin(w), 45.0 * cos(w),
                12.0 * sin(w), -6.0 * cos(w), 90.0 * sin(w)
            )
            val scales = doubleArrayOf(16.0, 16.0, 16.0, 2000.0, 2000.0, 2000.0, 180.0, 180.0, 180.0)
            val packet = ByteArray(20)
            packet[0] = 0x55
            packet[1] = 0x61
            for (k in 0 until 9) {
                val raw = (m[k] / scales[k] * 32768).roundToInt().coerceIn(-32768, 32767)
                put(packet, 2 + k * 2, raw)
                m[k] = raw / 32768.0 * scales[k]
            }
            motion = m
            return packet
        }

        private fun put(packet: ByteArray, at: Int, value: Int) {
            packet[at] = value.toByte()
            packet[at + 1] = (value shr 8).toByte()
        }
    }

    /** The app's GATT callback as the module's side of the link sees it: writes and descriptor writes reach the module. */
    private class Link(private val sensor: Sensor, private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) sensor.linkDown()
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            characteristic.value?.let { sensor.received(it.copyOf()) }
            app.onCharacteristicWrite(gatt, characteristic, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CLIENT_CONFIG) {
                @Suppress("DEPRECATION")
                sensor.notificationsOn(descriptor.value?.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true)
            }
            app.onDescriptorWrite(gatt, descriptor, status)
        }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9a34fb")
        val NOTIFY: UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9a34fb")
        val WRITE: UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9a34fb")
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private const val TICK_MS = 20L
        private const val PACKET_TICKS = 5L
        private const val ADVERTISE_TICKS = 10L

        private var pairs = 0
        private val running = Collections.synchronizedList(ArrayList<SensorPair>())
        private val main get() = Handler(Looper.getMainLooper())
        private var controller: ServiceController<SensorConnectService>? = null
        private var handled = 0

        /** The SensorConnectService the app started, running; null until it starts one. */
        @JvmStatic
        val service: SensorConnectService? get() = controller?.get()

        /**
         * The system's part for the app's SensorConnectService: the first start intent creates the
         * service, each one reaches onStartCommand. Runs on the main looper while a pair runs.
         */
        @JvmStatic
        fun runStartedService(): SensorConnectService? {
            val application = RuntimeEnvironment.getApplication()
            val intents = shadowOf(application).allStartedServices
                .filter { it.component?.className == SensorConnectService::class.java.name }
            while (handled < intents.size) {
                val intent = Intent(intents[handled++])
                // Kept before create(), which runs the main looper: a start posted meanwhile finds it.
                val started = controller ?: Robolectric.buildService(SensorConnectService::class.java, intent)
                    .also { controller = it }.create()
                    .also { created -> running.firstOrNull { it.paired }?.let { created.get().updateAutoConnectNamePrefix(it.prefix) } }
                started.get().onStartCommand(intent, 0, handled)
            }
            return service
        }

        /** After each test: every pair off, the service destroyed and what it found forgotten. */
        @JvmStatic
        fun stopAll() {
            synchronized(running) { running.toList() }.forEach { it.stop() }
            controller?.destroy()
            controller = null
            handled = 0
            SensorConnectService.discoveryDevices.clear()
            app.ble.SensorDeviceManager.getInstance().clear()
        }
    }
}
