/*
 * Fold step that joins element strings with ", ", adding no separator before the first.
 */
package app.compose.modifier

import androidx.compose.ui.Modifier

object ElementJoiner : (String, Modifier.Element) -> String {
    override fun invoke(accumulator: String, element: Modifier.Element): String {
        return if (accumulator.isEmpty()) element.toString()
        else accumulator + ", " + element.toString()
    }
}
