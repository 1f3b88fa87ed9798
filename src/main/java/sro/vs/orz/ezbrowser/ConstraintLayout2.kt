/*
 * A ConstraintLayout whose focus search can be taken over by registered interceptors. Each
 * focusSearch overload asks the interceptors in turn and falls back to the default search when
 * none of them returns a view.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): ConstraintLayout(context, attrs) {
    /**
     * Because this is a HashSet, adding the same interceptor twice keeps only one entry. The
     * interceptors are asked in the set's iteration order, not in the order they were registered.
     */
    private val mFocusSearchInterceptors by lazy { HashSet<FocusSearchInterceptor>() }
    private val mOnWindowFocusChangedListeners by lazy { HashSet<Any>() }

    fun addFocusSearchInterceptor(interceptor: FocusSearchInterceptor) {
        mFocusSearchInterceptors += interceptor
    }

    // The first interceptor that returns a view decides the focus; otherwise the default search runs.
    override fun focusSearch(direction: Int): View? {
        return mFocusSearchInterceptors.firstNotNullOfOrNull {
            it.interceptFocusSearch(direction)
        } ?: super.focusSearch(direction)
    }

    /**
     * This two-argument overload calls each interceptor's focusSearch(focused, direction), while
     * the one-argument overload calls interceptFocusSearch, so an interceptor must override the
     * method that matches the search it wants to catch.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        return mFocusSearchInterceptors.firstNotNullOfOrNull {
            it.focusSearch(focused, direction)
        } ?: super.focusSearch(focused, direction)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

    }

    /**
     * Both methods return null by default, which means "defer", so an implementor overrides only
     * the one it needs.
     */
    interface FocusSearchInterceptor {
        fun interceptFocusSearch(direction: Int) : View? {
            return null
        }

        fun focusSearch(focused: View?, direction: Int): View? {
            return null
        }
    }
}
