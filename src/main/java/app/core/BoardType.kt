package app.core

/**
 * The board the user rides; [id] is the ski_type sent with Record/start.
 */
enum class BoardType(val id: Int) {
    /**
     * Sent as ski_type 1 for a snowboard and 2 for skis.
     */
    SNOWBOARD(1),
    SKI(2)
}
