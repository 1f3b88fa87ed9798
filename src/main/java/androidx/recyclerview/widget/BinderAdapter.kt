/*
 * Displays a list of Binders, each inflated from its own ViewBinding class. getItemViewType maps
 * each binder class to its binding class in a shared cache and returns that class's hash;
 * onCreateViewHolder finds the class by that hash and reflectively calls its inflate. Diffing runs
 * on one background thread using the binders' own comparisons.
 */
package androidx.recyclerview.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.util.concurrent.Executors

@Suppress("UNCHECKED_CAST")
class BinderAdapter : ListAdapter<Binder<ViewBinding>, Holder<ViewBinding>>(
    AsyncDifferConfig.Builder<Binder<ViewBinding>>(object : DiffUtil.ItemCallback<Binder<ViewBinding>>() {

        override fun areItemsTheSame(oldItem: Binder<ViewBinding>, newItem: Binder<ViewBinding>): Boolean {
            return oldItem.sameItem(newItem)
        }

        override fun areContentsTheSame(oldItem: Binder<ViewBinding>, newItem: Binder<ViewBinding>): Boolean {
            // A throwing sameContents counts as changed contents, so the item is rebound instead
            // of the diff failing.
            return runCatching { oldItem.sameContents(newItem) }.getOrDefault(false)
        }
    })
        .setBackgroundThreadExecutor(Executors.newSingleThreadExecutor())
        .build()) {

    init {
        setHasStableIds(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<ViewBinding> {
        // Relies on getItemViewType having cached the class first; first throws if no cached class
        // has this hash.
        val clz = mBinderToBindingClzMap.values.filterNotNull().first { it.hashCode() == viewType }
        // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) of the binding class
        val method = clz.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        method.isAccessible = true
        // The receiver is ignored for a static method; a null or non-ViewBinding result throws
        // here.
        return Holder((method.invoke(this, LayoutInflater.from(parent.context), parent, false) as? ViewBinding)!!)
    }

    override fun onBindViewHolder(holder: Holder<ViewBinding>, position: Int) {
        holder.bind(currentList[position])
    }

    override fun getItemId(position: Int): Long {
        return currentList[position]?.id ?: position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val binder = currentList[position]
        // getOrPut treats a stored null as absent, so a binder without a binding type is resolved
        // again on each call.
        return mBinderToBindingClzMap.getOrPut(binder.javaClass) {
            binder.getViewBindingArgument()
        }?.hashCode() ?: 0
    }

    override fun onViewRecycled(holder: Holder<ViewBinding>) {
        holder.recycled()
    }

    override fun onViewAttachedToWindow(holder: Holder<ViewBinding>) {
        holder.attached()
    }

    override fun onViewDetachedFromWindow(holder: Holder<ViewBinding>) {
        holder.detached()
    }

    override fun onFailedToRecycleView(holder: Holder<ViewBinding>): Boolean {
        return true
    }

    companion object {
        private val mBinderToBindingClzMap: MutableMap<Class<*>, Class<out ViewBinding>?> = mutableMapOf()
    }

}
