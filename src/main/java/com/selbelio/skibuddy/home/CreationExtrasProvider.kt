/*
 * Lazily supplies view model creation extras from a store owner that is resolved only when
 * invoked.
 */
package com.selbelio.skibuddy.home

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val owner = ownerLazy.value
        return if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // Owners without a default view model factory contribute no extras.
            CreationExtras.Empty
        }
    }
}
