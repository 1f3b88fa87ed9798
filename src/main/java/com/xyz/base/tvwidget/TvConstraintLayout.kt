/*
 * A ConstraintLayout that lets outside code hook key dispatch, focus search and focusable
 * collection through three listener sets, and that draws the child holding focus on top. Each set
 * is a lazily created HashSet, so the order of calls is unspecified and adding the same object
 * twice keeps one entry. Key events and focus searches stop at the first hook that answers, then
 * fall back to the default behaviour. Focusable collection runs the default first and then lets
 * each listener edit the list.
 */
package com.xyz.base.tvwidget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

/**
 * Dispatches call for [View.dispatchKeyEvent] to [mOnDispatchKeyEventListeners]
 *
 * Dispatches call for [View.focusSearch] to [mFocusSearchInterceptors]
 *
 * Dispatches call for [View.addFocusables] to [mOnAddFocusablesListeners]
 *
 * Draws the child that holds the focus last.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
open class TvConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mOnAddFocusablesListeners: MutableSet<OnAddFocusablesListener> by lazy {
        HashSet()
    }

    private val mOnDispatchKeyEventListeners: MutableSet<OnDispatchKeyEventListener> by lazy {
        HashSet()
    }

    private val mFocusSearchInterceptors: MutableSet<FocusSearchInterceptor> by lazy {
        HashSet()
    }

    init {
        isChildrenDrawingOrderEnabled = true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Runs before any listener sees the event; setWindowFocus does nothing outside API 28.
        if (!hasWindowFocus()) setWindowFocus(this, true)
        // A listener returning true consumes the event, so later listeners and the default
        // dispatch are skipped.
        for (listener in mOnDispatchKeyEventListeners) if (listener.onDispatchKeyEvent(event)) return true
        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(direction: Int): View? {
        // The first non-null view from any interceptor wins; if all return null the normal search
        // runs.
        for (interceptor in mFocusSearchInterceptors) interceptor.focusSearch(direction)?.let { return it }
        return super.focusSearch(direction)
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        for (interceptor in mFocusSearchInterceptors) interceptor.focusSearch(focused, direction)?.let { return it }
        return super.focusSearch(focused, direction)
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int) {
        // The default focusables are added before listeners run, so a listener can reorder, remove
        // or append to them; a null list reaches no listener.
        super.addFocusables(views, direction)
        for (listener in mOnAddFocusablesListeners) views?.let { listener.onAddFocusables(it, direction) }
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        super.addFocusables(views, direction, focusableMode)
        for (listener in mOnAddFocusablesListeners) views?.let { listener.onAddFocusables(it, direction, focusableMode) }
    }

    fun addOnAddFocusablesListener(listener: OnAddFocusablesListener) {
        mOnAddFocusablesListeners.add(listener)
    }

    fun removeOnAddFocusablesListener(listener: OnAddFocusablesListener) {
        mOnAddFocusablesListeners.remove(listener)
    }

    fun clearOnAddFocusablesListener() {
        mOnAddFocusablesListeners.clear()
    }

    fun addFocusSearchInterceptor(interceptor: FocusSearchInterceptor) {
        mFocusSearchInterceptors.add(interceptor)
    }

    fun removeFocusSearchInterceptor(searchInterceptor: FocusSearchInterceptor) {
        mFocusSearchInterceptors.remove(searchInterceptor)
    }

    fun clearFocusSearchInterceptor() {
        mFocusSearchInterceptors.clear()
    }

    private fun setWindowFocus(view: View, focus: Boolean) {
        // Only API 28 is handled; on every other level this is a no-op.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) return

        // Climbs recursively through View parents to the first parent that is not a View, where
        // the flag is written; a detached view with a null parent ends the walk.
        when (val parent = view.parent) {
            is View -> {
                setWindowFocus(parent, focus)
            }
            null -> return
            else -> {
                // The root parent's attach info holds the window focus flag, which is forced via reflection
                try {
                    val attachInfo = parent::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(parent)
                    val hasWindowFocusField = attachInfo?.let { it::class.java.getDeclaredField("mHasWindowFocus").apply { isAccessible = true } }
                    val hasWindowFocus = hasWindowFocusField?.get(attachInfo)
                    hasWindowFocusField?.set(attachInfo, focus)
                    val hasWindowFocus2 = hasWindowFocusField?.get(attachInfo)
                    print("fixWindowFocusLost >>> $hasWindowFocus -> $hasWindowFocus2")
                } catch (e: Exception) {
                    print("fixWindowFocusLost >>> $e")
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawIndex: Int): Int {
        val focusIndex = runCatching {
            // With nothing focused inside this layout the identity order is used.
            val focusView = findFocus() ?: return drawIndex
            // Matches a direct child that is the focused view or whose own direct child is; focus
            // nested deeper than that is not found, and the default order is used.
            val index = children.withIndex().find { (_, view) -> view == focusView || view is ViewGroup && view.indexOfChild(focusView) != -1 }?.index ?: -1
            if (index < 0) return super.getChildDrawingOrder(childCount, drawIndex)
            index
        }.getOrElse { return super.getChildDrawingOrder(childCount, drawIndex) }
        // Example with 4 children and focus in child 1: draw slots 0,1,2,3 give children 0,2,3,1,
        // so the focused child is drawn last and the others keep their relative order.
        if (drawIndex == childCount - 1) return focusIndex
        if (drawIndex < focusIndex) return drawIndex
        return drawIndex + 1
    }

    interface OnAddFocusablesListener {

        fun onAddFocusables(views: ArrayList<View>, direction: Int) {}

        fun onAddFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {}
    }

    interface OnDispatchKeyEventListener {

        fun onDispatchKeyEvent(keyEvent: KeyEvent): Boolean
    }

    interface FocusSearchInterceptor {

        fun focusSearch(direction: Int): View? = null

        fun focusSearch(focused: View, direction: Int): View? = null
    }
}
