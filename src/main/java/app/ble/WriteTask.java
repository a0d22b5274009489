/*
 * Does a single characteristic write for a SensorDevice on the thread writeData starts. When save
 * is set, it posts DeviceLoopTask action 1 to the main looper, which sends a fixed frame 100 ms
 * later.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class WriteTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object data;
    public final boolean save;

    public WriteTask(int action, Object target, boolean save, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
        this.save = save;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Exception exc;
        // Only action 0 does any work; every other code returns at once.
        switch (this.action) {
            case 0:
                try {
                    // Frames sent while the link is down are dropped, not queued.
                    if (((SensorDevice) this.target).gatt == null || ((SensorDevice) this.target).characteristic == null) {
                        return;
                    }
                    ((SensorDevice) this.target).characteristic.setValue((byte[]) this.data);
                    ((SensorDevice) this.target).gatt.writeCharacteristic(((SensorDevice) this.target).characteristic);
                } catch (Exception e) {
                    exc = e;
                    Log.e("", "Sending data error\uff01", exc);
                    return;
                }
                // Any earlier return skips the save, so the follow-up is only scheduled once
                // writeCharacteristic has run; its boolean result is not checked.
                if (!this.save) {
                    return;
                }
                try {
                    // the writing thread has no looper of its own
                    new Handler(Looper.getMainLooper()).postDelayed(new DeviceLoopTask(this, 1), 100);
                    return;
                } catch (Exception e) {
                    exc = e;
                }
                // Reached only when posting to the main looper throws.
                Log.e("", "Sending data error\uff01", exc);
                return;
            default:
                return;
        }
    }
}
