/*
 * Holds one shared, raw-typed stack in a static field for app-wide use.
 */
package app.core;

import java.util.Stack;

public abstract class ActivityStackHolder {
    public static final Stack activityStack = new Stack();
}
