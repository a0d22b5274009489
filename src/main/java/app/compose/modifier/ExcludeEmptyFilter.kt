package app.compose.modifier

object ExcludeEmptyFilter : (ContextElement) -> Boolean {
    override fun invoke(element: ContextElement): Boolean = element !is EmptyContext
}
