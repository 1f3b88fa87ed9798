/*
 * Describes one list item: it fills a Holder's binding, may react to attach, detach and recycle,
 * and decides diff identity and equality.
 */
package androidx.recyclerview.widget

import androidx.viewbinding.ViewBinding

interface Binder<VB : ViewBinding> {

    val id: Long?
        get() = null

    fun onBind(holder: Holder<VB>)

    fun onAttached(holder: Holder<VB>) {}

    fun onDetached(holder: Holder<VB>) {}

    fun onRecycled(holder: Holder<VB>) {}

    fun sameItem(newItem: Binder<VB>): Boolean

    fun sameContents(newItem: Binder<VB>): Boolean

}
