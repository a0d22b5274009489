/*
 * Calls the service's attemptConnect, then posts itself again on the service's connectHandler 1000
 * ms later, so it repeats for as long as it stays posted.
 */
package app.core;

import com.selbelio.skibuddy.utils.SensorConnectService;

public final class SensorReconnectTask implements Runnable {
    public final SensorConnectService service;

    public SensorReconnectTask(SensorConnectService sensorConnectService) {
        this.service = sensorConnectService;
    }

    @Override
    public final void run() {
        this.service.attemptConnect();
        this.service.connectHandler.postDelayed(this, 1000L);
    }
}
