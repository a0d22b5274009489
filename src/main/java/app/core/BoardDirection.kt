package app.core

/**
 * How the sensors are mounted: across a snowboard or along a pair of skis.
 */
enum class BoardDirection {
    /**
     * There is no id here, unlike BoardType, so only the name or ordinal identifies a value.
     */
    Horizontal,
    Vertical
}
