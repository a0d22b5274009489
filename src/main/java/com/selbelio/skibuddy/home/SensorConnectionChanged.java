/*
 * Home event for a change in one sensor's connection, with value equality over its two flags.
 */
package com.selbelio.skibuddy.home;

public final class SensorConnectionChanged extends HomeEvent {
    public final boolean isLeft;
    public final boolean isConnected;

    public SensorConnectionChanged(boolean isLeft, boolean isConnected) {
        this.isLeft = isLeft;
        this.isConnected = isConnected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SensorConnectionChanged)) {
            return false;
        }
        SensorConnectionChanged sensorConnectionChanged = (SensorConnectionChanged) obj;
        // Two events are equal only when both the side and the connection state match.
        return this.isLeft == sensorConnectionChanged.isLeft && this.isConnected == sensorConnectionChanged.isConnected;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, isLeft true and
        // isConnected false give 1237 + 1231 * 31 = 39398.
        return Boolean.hashCode(this.isConnected) + (Boolean.hashCode(this.isLeft) * 31);
    }

    @Override
    public String toString() {
        return "SensorConnectionChanged(isLeft=" + this.isLeft + ", isConnected=" + this.isConnected + ")";
    }
}
