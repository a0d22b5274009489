package tabs

/**
 * The two pages of the start-ski screen, in pager order.
 */
enum class ScreenTab {
    /**
     * The ordinal is the page index, so reordering swaps the pages.
     */
    FIRST_PAGE,
    SECOND_PAGE,
}
