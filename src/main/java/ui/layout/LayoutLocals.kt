package ui.layout

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

abstract class LayoutLocals {

    companion object {

        /**
         * Readers with no provider above them get the factory's value.
         */
        val defaultLocal: ProvidableCompositionLocal<LayoutPolicy> =
            compositionLocalOf<LayoutPolicy>(defaultFactory = LayoutPolicyHolder())

    }

}
