/*
 * A ViewHolder base that records the bound item and item count before calling onBind. It reads its
 * state through a function the adapter sets on attach and clears on detach.
 */
package com.xyz.base.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class StateHolder<DATA> : RecyclerView.ViewHolder {

    var itemCount: Int = 0
    var data: DATA? = null
    var funcGetState: (() -> State?)? = null
    /**
     * Null while detached, because funcGetState is then unset.
     */
    val state get() = funcGetState?.invoke()

    constructor(parent: ViewGroup, layoutRes: Int) : this(
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    )

    constructor(itemView: View) : super(itemView)

    fun bind(data: DATA, position: Int, itemCount: Int) {
        this.data = data
        this.itemCount = itemCount
        onBind(data, position)
    }

    abstract fun onBind(data: DATA, position: Int)

    open fun onState(state: State) {}

    open fun onAttach() {}

    open fun onDetach() {}

    open fun onRecycle() {}

    val context: Context get() = itemView.context

}
