package androidx.recyclerview.widget

import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

fun RecyclerView.setBinders(items: List<Binder<out ViewBinding>>) {
    val adapter = BinderAdapter()
    // Swapping in a fresh adapter drops the diff against the previous list.
    this.swapAdapter(adapter, true)
    // Items are kept only if they are Binder instances; generics are erased, so none are removed.
    adapter.submitList(items.filterIsInstance<Binder<ViewBinding>>())
}

fun RecyclerView.submitBinders(items: List<Binder<out ViewBinding>>) {
    // Reuses the existing BinderAdapter so submitted lists are diffed against the current one.
    val adapter = this.adapter as? BinderAdapter ?: BinderAdapter().apply { this@submitBinders.adapter = this }
    adapter.submitList(items.filterIsInstance<Binder<ViewBinding>>())
}

fun RecyclerView.getCurrentBinders(): List<Binder<out ViewBinding>>? {
    val adapter = this.adapter as? BinderAdapter
    return adapter?.currentList?.filterIsInstance<Binder<ViewBinding>>()
}


@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> Binder<VB>.getViewBindingArgument(): Class<out ViewBinding>? {
    // Only the class's direct supertypes are checked, so a binder inheriting Binder through an
    // intermediate class yields null.
    val gtypes = (this.javaClass.genericInterfaces + this.javaClass.genericSuperclass).toList()
    return gtypes.filterIsInstance<ParameterizedType>()
        .firstOrNull { it.rawType == Binder::class.java }
        ?.actualTypeArguments
        ?.getOrNull(0) as? Class<out ViewBinding>
}
