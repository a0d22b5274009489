package app.compose.modifier

object ElementJoiner : (String, ContextElement) -> String {
    override fun invoke(accumulator: String, element: ContextElement): String {
        return if (accumulator.isEmpty()) element.toString()
        else accumulator + ", " + element.toString()
    }
}
