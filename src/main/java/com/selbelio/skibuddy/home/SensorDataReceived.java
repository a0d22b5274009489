/*
 * Home event carrying a battery reading from the left or right sensor, compared by value.
 */
package com.selbelio.skibuddy.home;

public final class SensorDataReceived extends HomeEvent {
    public final boolean isLeft;
    public final int battery;

    public SensorDataReceived(boolean isLeft, int battery) {
        this.isLeft = isLeft;
        this.battery = battery;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SensorDataReceived)) {
            return false;
        }
        SensorDataReceived sensorDataReceived = (SensorDataReceived) obj;
        // Two events are equal when both the side and the battery level match, so repeated
        // identical readings compare equal.
        return this.isLeft == sensorDataReceived.isLeft && this.battery == sensorDataReceived.battery;
    }

    @Override
    public int hashCode() {
        // Example: isLeft false and battery 80 give 80 + 1237 * 31 = 38427.
        return Integer.hashCode(this.battery) + (Boolean.hashCode(this.isLeft) * 31);
    }

    @Override
    public String toString() {
        return "SensorDataReceived(isLeft=" + this.isLeft + ", battery=" + this.battery + ")";
    }
}
