/*
 * Inflates a title text view into this layout and takes its text and text appearance from the
 * layout's attributes. It then constrains the title to the layout's own top and start, with
 * margins from a dimension resource. Those constraints refer to the layout's id, so an id is
 * generated before the binding is first used.
 */
package com.xyz.module.support.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.xyz.module.support.R
import com.xyz.module.support.databinding.LayoutTitleBinding
import kotlin.math.roundToInt

/**
 * Constraint layout that inflates a title view pinned to its top start corner.
 */
class TitledConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mLayoutTitleBinding by lazy {
        // Passing true attaches the inflated title as a child of this layout on first access,
        // which happens in init.
        LayoutTitleBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // The title's constraints use this id, so a layout without one would give them no valid
        // target.
        if (id == View.NO_ID) {
            id = View.generateViewId()
        }

        mLayoutTitleBinding.run {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitledConstraintLayout)
            tvTitle.text = typedArray.getString(
                R.styleable.TitledConstraintLayout_title
            )
            // The single-argument setTextAppearance exists only from API 23, so older releases use
            // the Context overload. A missing titleTextStyle gives resource id 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                tvTitle.setTextAppearance(typedArray.getResourceId(R.styleable.TitledConstraintLayout_titleTextStyle, 0))
            }else{
                tvTitle.setTextAppearance(context, typedArray.getResourceId(R.styleable.TitledConstraintLayout_titleTextStyle, 0))
            }
            typedArray.recycle()
            val layoutParams = tvTitle.layoutParams

            // If the title's params are not ConstraintLayout params, the cast failure is swallowed
            // and the title keeps its inflated layout.
            runCatching {
                (layoutParams as LayoutParams).let {
                    it.startToStart = id
                    it.topToTop = id
                    // The dimension is rounded to whole pixels and applied to the left and top
                    // margins. The right and bottom margins stay 0.
                    it.setMargins(resources.getDimension(R.dimen.px120).roundToInt(),resources.getDimension(R.dimen.px120).roundToInt(),0,0)
                    // Assigning the params back makes the view request a layout with the new
                    // constraints.
                    tvTitle.layoutParams = it
                }
            }
        }
    }
}
