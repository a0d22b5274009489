/*
 * Composable placeholder content that emits nothing and returns Unit.
 */
package app.lorvizo.compose

import androidx.compose.runtime.Composable

object DefaultContentLambda {
    @Composable
    operator fun invoke() = Unit
}
