package com.xyz.base.tvwidget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.Binder
import androidx.recyclerview.widget.BinderAdapter
import androidx.recyclerview.widget.Holder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.xyz.base.app.adapter.State
import com.xyz.base.app.adapter.StateAdapter
import com.xyz.base.app.adapter.StateHolder
import com.xyz.base.tvwidget.focusable.CollapsableButton
import com.xyz.base.tvwidget.focusable.FocusableItemContainer
import com.xyz.base.tvwidget.focusable.UnFocusableItemContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sro.vs.orz.ezbrowser.databinding.ItemRelativeRecommendBinding

@RunWith(RobolectricTestRunner::class)
class TvWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * TitleRow names its binding type only through RowBinder's type argument, so the test checks
     * that the adapter still finds it one class up.
     */
    abstract class RowBinder<VB : ViewBinding> : Binder<VB> {
        override fun onBind(holder: Holder<VB>) {}
        override fun sameItem(newItem: Binder<VB>) = true
        override fun sameContents(newItem: Binder<VB>) = true
    }

    class TitleRow : RowBinder<ItemRelativeRecommendBinding>()

    @Test
    fun binderThroughAnIntermediateClassGetsItsRow() {
        /**
         * submitList takes Binder<ViewBinding>; the cast only widens the type argument, which is
         * erased at run time.
         */
        @Suppress("UNCHECKED_CAST")
        val adapter = BinderAdapter().apply { submitList(listOf(TitleRow() as Binder<ViewBinding>)) }
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(0))
        assertTrue(holder.viewBinding is ItemRelativeRecommendBinding)
    }

    class TextHolder(view: View) : StateHolder<String>(view) {
        var shown: State? = null
        override fun onBind(data: String, position: Int) {}
        override fun onState(state: State) { shown = state }
    }

    @Test
    fun statesFollowTheirItems() {
        val adapter = StateAdapter(listOf("a", "b", "c"), { p, _ -> TextHolder(View(p.context)) }, { _, _ -> 0 })
        // Binds a fresh holder at position p and reads "k" from the state it is given, or null
        // when no state arrives.
        fun stateAt(p: Int) = TextHolder(View(context)).also { adapter.onBindViewHolder(it, p, mutableListOf()) }.shown?.bundle?.getInt("k")
        val changed = mutableListOf<Int>()
        // Records the start of every range change, so a state for all rows must notify each row
        // (0, 1 and 2) on its own.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { changed += positionStart }
        })
        // A state for all rows reaches every row on screen.
        adapter.setState("k" to 1)
        assertEquals(listOf(0, 1, 2), changed)
        // "b" gets its own value over the shared one; after "z" goes in at 0, "a" sits at 1 with
        // the shared 1 and "b" at 2 with its 2.
        adapter.setState(1, "k" to 2)
        adapter.notifyAdd(0, "z")
        assertEquals(listOf(1, 2), listOf(stateAt(1), stateAt(2)))
        // Removing the last row, then the first: "b" keeps its state.
        adapter.notifyRemove(3)
        // Position 3 is "c" and position 0 is "z", which leaves "a" and "b" at 0 and 1.
        adapter.notifyRemove(0)
        assertEquals(listOf(1, 2), listOf(stateAt(0), stateAt(1)))
    }

    @Test
    fun containersKeepRatioHelpersAndFrameOnTop() {
        val exactly = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) }
        val un = object : UnFocusableItemContainer(context) {
            // getChildDrawingOrder is protected, so each container is an anonymous subclass that
            // exposes the order.
            fun order() = (0 until childCount).map { getChildDrawingOrder(childCount, it) }
        }
        val focusable = object : FocusableItemContainer(context) {
            fun order() = (0 until childCount).map { getChildDrawingOrder(childCount, it) }
        }
        // 16:9 with the width from the height, and the height from the width.
        un.constraintsRatio = "16:9"
        // Width 0 with height 90 gives 90 × 16 / 9 = 160; below, width 160 gives 160 × 9 / 16 =
        // 90.
        un.layoutParams = ViewGroup.LayoutParams(0, 90)
        un.measure(exactly(0), exactly(90))
        assertEquals(160, un.measuredWidth)
        focusable.constraintsRatio = "16:9"
        focusable.layoutParams = ViewGroup.LayoutParams(160, 0)
        focusable.measure(exactly(160), exactly(0))
        assertEquals(90, focusable.measuredHeight)
        for (container in listOf<ViewGroup>(un, focusable)) {
            // A group hides the views it names.
            val child = View(context).apply { id = 11 }
            container.addView(child)
            val group = Group(context).apply { referencedIds = intArrayOf(11) }
            container.addView(group)
            group.visibility = View.GONE
            assertEquals(View.GONE, child.visibility)
        }
        // The frame (index 0) is drawn last, the other children in their order.
        assertEquals(listOf(1, 2, 0), un.order())
        assertEquals(listOf(1, 2, 0), focusable.order())
        // A button without a text colour: the frame, the icon and the text.
        assertEquals(3, CollapsableButton(context).childCount)
    }

    @Test
    fun fadeEdgeLayerFollowsMoves() {
        // A real activity attaches and lays out the grid, which it must be before it draws its
        // fade layer.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val grid = FadeEdgeHorizontalGridView(activity).apply { adapter = BinderAdapter() }
        activity.setContentView(grid)
        // Runs the pending layout pass before the first draw.
        shadowOf(Looper.getMainLooper()).idle()
        val tops = mutableListOf<Float>()
        // Only the saveLayer arguments are checked, so a 10×10 bitmap is enough.
        val canvas = object : Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?): Int {
                tops += top
                return super.saveLayer(left, top, right, bottom, paint)
            }
        }
        grid.draw(canvas)
        // draw() is called directly, so the canvas carries no translation; the 40 px shift must
        // come from the grid's own layer bounds.
        grid.translationY = 40f
        grid.draw(canvas)
        assertEquals(tops[0] - 40f, tops[1])
    }
}
