/*
 * Joins two modifiers into one tree node: foldIn visits left then right, foldOut right then left,
 * any and all stop after the left side when it decides the result, and equality and hashing use
 * both sides.
 */
package app.compose.modifier

import androidx.compose.ui.Modifier

class CombinedContext(val left: Modifier, val right: Modifier) : Modifier {
    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
        right.foldIn(left.foldIn(initial, operation), operation)

    override fun <R> foldOut(initial: R, operation: (Modifier.Element, R) -> R): R =
        left.foldOut(right.foldOut(initial, operation), operation)

    override fun any(predicate: (Modifier.Element) -> Boolean): Boolean =
        left.any(predicate) || right.any(predicate)

    override fun all(predicate: (Modifier.Element) -> Boolean): Boolean =
        left.all(predicate) && right.all(predicate)

    override fun equals(other: Any?): Boolean = other is CombinedContext &&
            left == other.left &&
            right == other.right

    /**
     * Order matters: left hash 2 and right hash 3 give 2 + 31*3 = 95, while swapped they give 3 +
     * 62 = 65.
     */
    override fun hashCode(): Int = left.hashCode() + 31 * right.hashCode()

    override fun toString(): String = "[" + foldIn(
        "",
        ElementJoiner
    ) + "]"
}
