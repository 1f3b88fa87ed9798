package sro.vs.orz.ezbrowser

import android.view.View
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConstraintLayout2Test {
    @Test
    fun interceptorPicksFocusElseDefaultSearchRuns() {
        val layout = ConstraintLayout2(RuntimeEnvironment.getApplication())
        val target = View(layout.context)
        layout.addFocusSearchInterceptor(object : ConstraintLayout2.FocusSearchInterceptor {
            // Answers only FOCUS_DOWN; null lets the layout's own search run.
            override fun focusSearch(focused: View?, direction: Int) = if (direction == View.FOCUS_DOWN) target else null
        })
        // The target is not a child of the layout, yet it is returned, so the interceptor's answer
        // is used as it is.
        assertSame(target, layout.focusSearch(null, View.FOCUS_DOWN))
        // No interceptor answers FOCUS_UP, and a detached layout's default search finds nothing.
        assertSame(null, layout.focusSearch(null, View.FOCUS_UP))
    }
}
