/*
 * Resolves a modifier chain and writes it, together with the composer's compound key hash, onto a
 * ComposeUiNode through the node updater. Compose calls it as a three-argument function. The
 * selector picks the path: 0 materializes the given modifier directly, and any other value first
 * puts an element holding the current composition locals in front of it. That other path leaves
 * the empty Modifier as it is. Trace events wrap both paths only while tracing is active.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package ui.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.CompositionLocalMapInjectionElement
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode

/**
 * The selector is fixed at construction, so each instance takes the same branch on every call.
 */
internal class MaterializerLambda(
    private val modifier: Modifier,
    private val selector: Int,
) : Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> {
    fun materialize(
        updater: SkippableUpdater<ComposeUiNode>,
        composer: Composer,
        changed: Int
    ) {
        when (selector) {
            0 -> {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1586257396,
                        changed,
                        -1,
                        "androidx.compose.ui.layout.materializerOf.<anonymous> (Layout.kt:203)"
                    )
                }
                // The hash is read from the composer at the point of this call and then stored on
                // the node next to the resolved modifier.
                val compositeKeyHash: Int = composer.compoundKeyHash
                val mergedModifier: Modifier =
                    composer.materialize(modifier)
                updater.update {
                    set(mergedModifier, ComposeUiNode.SetModifier)
                    // Written only while inserting or when the hash changed
                    set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                // Closed under the same tracing check as the start, so a start and an end always
                // come as a pair.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }

            else -> {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -55743822,
                        changed,
                        -1,
                        "androidx.compose.ui.layout.materializerOfWithCompositionLocalInjection.<anonymous> (Layout.kt:226)"
                    )
                }
                val compositeKeyHash: Int = composer.compoundKeyHash
                var mergedModifier: Modifier = modifier
                // This is an identity check against the empty Modifier companion: in that case the
                // node gets Modifier as it is, with no locals element and no materialize call.
                if (modifier !== Modifier) {
                    // The locals element is chained first, so it sits ahead of the caller's
                    // modifiers in the chain that gets materialized.
                    mergedModifier = composer.materialize(
                        CompositionLocalMapInjectionElement(
                            composer.currentCompositionLocalMap
                        ).then(modifier)
                    )
                }
                updater.update {
                    set(mergedModifier, ComposeUiNode.SetModifier)
                    // Written only while inserting or when the hash changed
                    set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }

    /**
     * This is the Function3 entry point and passes its arguments straight through to materialize.
     */
    override fun invoke(updater: SkippableUpdater<ComposeUiNode>, composer: Composer, changed: Int) {
        materialize(updater, composer, changed)
    }
}
