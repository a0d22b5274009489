/*
 * Supplies a fixed result chosen by kind: 0 yields Unit, any other kind yields 2; the companion
 * holds one shared instance of each.
 */
package app.lorvizo.compose

class ConstantResultLambda(
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> Unit
        else -> 2
    }

    companion object {
        val UNIT_RESULT: ConstantResultLambda = ConstantResultLambda(kind = 0)
        val INT_RESULT: ConstantResultLambda = ConstantResultLambda(kind = 1)
    }
}
