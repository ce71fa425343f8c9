/*
 * Clears BindingCache by setting both values to null when the observed lifecycle owner is
 * destroyed.
 */
package com.torvefen.commons.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import bindings.BindingCache

class FragmentViewBindingDelegateObserver : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        BindingCache.update(null, null)
    }
}
