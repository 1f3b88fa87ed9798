/*
 * A RecyclerView adapter over its own mutable copy of the given list, which also keeps a State for
 * each position that survives rebinding. States sit in a map keyed by position and view type.
 * Inserts, removals and clear move or drop those keys, so each state follows its item. setState
 * merges new values into an item's state and passes that state as the payload, so the bind only
 * calls onState. A global state set with position -1 seeds items that have no saved state yet.
 */
package com.xyz.base.app.adapter

import android.util.ArrayMap
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class StateAdapter<DATA, VH : StateHolder<DATA>>(
        private val list: List<DATA>,
        private val createViewHolder: (parent: ViewGroup, viewType: Int) -> VH,
        private val getItemViewType: ((item: DATA, position: Int) -> Int)? = null,
        private val getItemId: ((position: Int) -> Long)? = null
) : RecyclerView.Adapter<VH>() {

    interface OnHolderClickListener {
        fun onClick(holder: RecyclerView.ViewHolder)
    }

    /**
     * The caller's list is copied on first use, so later changes to that list are not seen.
     */
    private val innerData: MutableList<DATA> by lazy { list.toMutableList() }

    /**
     * Returns a snapshot, so callers cannot change the adapter's list.
     */
    val data: List<DATA> get() = innerData.toList()

    private var holderClickListener: OnHolderClickListener? = null

    fun notifyAdd(vararg data: DATA) {
        notifyAdd(innerData.size, *data)
    }

    fun notifyAdd(data: List<DATA>) {
        notifyAdd(innerData.size, data)
    }

    fun notifyAdd(start: Int, vararg data: DATA) {
        notifyAdd(start, data.toMutableList())
    }

    fun notifyAdd(start: Int, data: List<DATA>) {
        // Keys from start onward are read before the insert and then moved down by data.size. For
        // example, inserting 2 items at 1 in a list of 3 moves the states at 1 and 2 to 3 and 4.
        val keys = (start until innerData.size).map { stateKey(it) }
        innerData.addAll(start, data)
        moveStates(keys, start + data.size)
        notifyItemRangeInserted(start, data.size)
    }

    fun notifyRemove(position: Int) {
        // The state is removed while the item is still there, and states of later items move
        // up with them.
        removeState(position)
        // Keys are taken before removeAt because stateKey reads each item's view type from
        // innerData.
        val keys = (position + 1 until innerData.size).map { stateKey(it) }
        innerData.removeAt(position)
        moveStates(keys, position)
        notifyItemRemoved(position)
    }

    fun clear() {
        val size = innerData.size
        innerData.clear()
        // Saved states go with their items, so new items at the same positions do not get them.
        states.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return innerData.size
    }

    /**
     * Left empty because all binding is done in the payload overload, which RecyclerView calls in
     * its place.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {

    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // An empty payload means a full bind. A setState update only reaches onState.
        if (payloads.isEmpty()) {
            // The listener is attached only once per itemView. It passes the holder itself, so
            // listeners can read its current position.
            if (!holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener {
                    holderClickListener?.onClick(holder)
                }
            }
            holder.bind(innerData[position], position, itemCount)
        }
        // Runs on every bind. getState may create this position's state from the global state.
        getState(position)?.also { holder.onState(it) }
    }

    override fun getItemViewType(position: Int): Int {
        // Without a type function, super gives 0 for every item.
        return getItemViewType?.invoke(innerData[position], position)
                ?: super.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        // Without an id function, super gives RecyclerView.NO_ID.
        return getItemId?.invoke(position) ?: super.getItemId(position)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        // The lambda reads adapterPosition only when called, so the holder sees the state of its
        // current position. It is cleared on detach.
        holder.funcGetState = { getState(holder.adapterPosition) }
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        holder.funcGetState = null
        holder.onDetach()
    }

    override fun onViewRecycled(holder: VH) {
        holder.onRecycle()
    }

    // region ====================== [扩展功能] 持久化状态 ======================

    private val states: ArrayMap<String, State?> = ArrayMap()
    private var globalState: State? = null
    /**
     * Joins position and view type, so position 3 with type 0 gives "30".
     */
    private fun stateKey(position: Int): String = "$position${getItemViewType(position)}"

    /**
     * A missing state is created lazily as a copy of globalState and cached, so later global
     * changes reach it only through merges. With no global state, null is stored and returned.
     */
    private fun getState(position: Int): State? = states[stateKey(position)] ?: globalState?.copy().apply { states[stateKey(position)] = this }

    private fun removeState(position: Int): State? = states.remove(stateKey(position))

    /** Moves the states saved under keys to the positions from [to] on, in the same order. */
    private fun moveStates(keys: List<String>, to: Int) =
        keys.map { states.remove(it) }.forEachIndexed { i, state -> state?.also { states[stateKey(to + i)] = it } }

    private fun putState(position: Int, state: State) {
        // Stores a copy, so later changes to the caller's state object do not leak in.
        states[stateKey(position)] = state.copy()
    }

    private fun doSetState(position: Int, state: State) {
        // Null means there is neither a saved state nor a global state, so the new state is stored
        // and sent as the payload. Otherwise it is merged in, and a rebind happens only if the
        // content changed.
        val oldState = getState(position)
        if (oldState == null) {
            putState(position, state)
            notifyItemChanged(position, state)
        } else {
            if (oldState.merge(state)) {
                notifyItemChanged(position, oldState)
            }
        }
    }

    /**
     * 设置holder的状态
     * 用于数据更新
     * 当重新绑定的时候将还原此状态
     * 当前holder可能还未创建
     * @param position 指定更新哪个position的holder状态（为-1时，更新所有holder）
     */
    fun setState(position: Int, state: State) {
        @Suppress("LiftReturnOrAssignment")
        if (innerData.size >= 0 && -1 <= position && position < innerData.size) {
            if (position == -1) {
                for (i in 0 until innerData.size) {
                    doSetState(i, state)
                }
                // Saved as global so that positions without a state yet start from it; set after
                // the loop, so those positions are stored and notified rather than merged unchanged.
                globalState = state
            } else {
                doSetState(position, state)
            }
        }
    }

    /**
     * 设置全局holder状态
     * 相当于更新数据
     * 新增加的holder将采用此状态
     */
    fun setState(state: State) {
        setState(-1, state)
    }

    /**
     * 设置全局holder状态
     * 相当于更新数据
     * 新增加的holder将采用此状态
     */
    fun setState(vararg state: Pair<String, Any>) {
        setState(State.apply(*state))
    }

    /**
     * 设置holder的状态
     * 用于数据更新
     * 当重新绑定的时候将还原此状态
     * 当前holder可能还未创建
     * @param position 指定更新哪个position的holder状态（为-1时，更新所有holder）
     */
    fun setState(position: Int, vararg state: Pair<String, Any>) {
        setState(position, State.apply(*state))
    }

    // endregion ====================== [扩展功能] 持久化状态 ======================

    fun setOnHolderClickListener(listener: OnHolderClickListener) {
        // Only one listener is held, and a new one replaces the old.
        holderClickListener = listener
    }

}
