/*
 * Holds one inflated binding and the binder last bound to it; recycle, attach and detach events
 * reach that binder, and are dropped before the first bind.
 */
package androidx.recyclerview.widget

import androidx.viewbinding.ViewBinding

class Holder<VB : ViewBinding>(val viewBinding: VB) : RecyclerView.ViewHolder(viewBinding.root) {

    private var mBinder: Binder<VB>? = null

    fun bind(binder: Binder<VB>) {
        binder.onBind(this)
        this.mBinder = binder
    }

    fun recycled() {
        this.mBinder?.onRecycled(this)
    }

    fun attached() {
        this.mBinder?.onAttached(this)
    }

    fun detached() {
        this.mBinder?.onDetached(this)
    }

}
