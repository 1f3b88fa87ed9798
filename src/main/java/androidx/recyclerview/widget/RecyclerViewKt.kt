package androidx.recyclerview.widget

import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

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
    // Supertypes are searched up the hierarchy, so a binder inheriting Binder through an
    // intermediate class or interface resolves too.
    return this.javaClass.bindingArgument() as? Class<out ViewBinding>
}

/**
 * Binder's type argument as this type gives it; a type variable of an intermediate class is
 * replaced by the argument that this type passes for it.
 */
private fun Type?.bindingArgument(): Type? = when (this) {
    is ParameterizedType -> if (rawType == Binder::class.java) actualTypeArguments.getOrNull(0) else
        (rawType as Class<*>).let { raw -> raw.bindingArgument()?.let { arg -> actualTypeArguments.getOrNull(raw.typeParameters.indexOf(arg)) ?: arg } }
    is Class<*> -> (genericInterfaces + genericSuperclass).firstNotNullOfOrNull { it.bindingArgument() }
    else -> null
}
