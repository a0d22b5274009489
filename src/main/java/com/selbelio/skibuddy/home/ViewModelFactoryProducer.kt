/*
 * Builds the ViewModel factory only when one is requested, and prefers the owner's own default
 * factory over the fragment's.
 */
package com.selbelio.skibuddy.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 为Fragment中延迟获取owner的ViewModel提供Factory：owner自带默认Factory时使用它，
 * 否则使用Fragment的默认Factory。
 */
class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
    // 调用方区分用途的标记，两种取值的行为相同
    private val variant: Int
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The owner is resolved from ownerLazy only when the factory is requested; variant is not
        // read here, so it does not change the result.
        return when (val owner = ownerLazy.value) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            else -> fragment.defaultViewModelProviderFactory
        }
    }
}
