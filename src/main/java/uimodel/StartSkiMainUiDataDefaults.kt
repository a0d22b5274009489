package uimodel

/**
 * One shared instance; copy() on it makes a new object and leaves it unchanged.
 */
object StartSkiMainUiDataDefaults {

    /**
     * Nothing recorded yet: INITIAL, zero time and no sensor connected.
     */
    val DEFAULT = StartSkiMainUiData()
}
