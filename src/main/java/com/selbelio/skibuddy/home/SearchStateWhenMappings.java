/*
 * Builds a lookup table from ConnectionState ordinals to branch numbers, for a switch over that
 * enum.
 */
package com.selbelio.skibuddy.home;

public abstract class SearchStateWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    // Maps SearchState ordinals to switch branch numbers.
    static {
        // The array is sized to the enum's constant count, and unset slots stay 0.
        int[] mapping = new int[SensorConnectionBottomSheet.ConnectionState.values().length];
        // Each write is guarded by NoSuchFieldError, so a missing constant leaves its slot at 0
        // instead of failing class loading.
        try {
            SensorConnectionBottomSheet.ConnectionState state = SensorConnectionBottomSheet.ConnectionState.SEARCHING;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SensorConnectionBottomSheet.ConnectionState state = SensorConnectionBottomSheet.ConnectionState.SEARCHING;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
