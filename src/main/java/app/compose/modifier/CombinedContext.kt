package app.compose.modifier

class CombinedContext(val left: ElementChain, val right: ElementChain) : ElementChain {
    override fun <R> foldIn(initial: R, operation: (R, ContextElement) -> R): R =
        right.foldIn(left.foldIn(initial, operation), operation)

    override fun all(predicate: (ContextElement) -> Boolean): Boolean =
        left.all(predicate) && right.all(predicate)

    override fun equals(other: Any?): Boolean = other is CombinedContext &&
            left == other.left &&
            right == other.right

    override fun hashCode(): Int = left.hashCode() + 31 * right.hashCode()

    override fun toString(): String = "[" + foldIn(
        "",
        ElementJoiner
    ) + "]"
}
