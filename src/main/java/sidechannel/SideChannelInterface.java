/*
 * Binder interface type whose descriptor is built at class load by turning each '$' into '.',
 * which gives a dotted interface name.
 */
package sidechannel;

import android.os.IInterface;

public interface SideChannelInterface extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
