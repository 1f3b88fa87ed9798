/*
 * Builds a button from a text-and-icon layout inflated into a FocusableItemContainer, configured
 * from the CollapsableButton XML attributes, with breathing animation and focus frame switched off
 * at construction.
 */
package com.xyz.base.tvwidget.focusable

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.graphics.drawable.DrawableCompat
import com.xyz.base.tvwidget.R
import com.xyz.base.tvwidget.databinding.LayoutCollapsableButtonBinding

/**
 * 可折叠按钮
 *
 * 在[FocusableItemContainer]基础上再封装的按钮，默认关闭呼吸动画与焦点边框，提供xml属性定义，支持：[textSize], [text], [textColor], [icon], [iconTintByTextColor]
 */
class CollapsableButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FocusableItemContainer(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent attaches the inflated views directly to the container.
     */
    private val layoutCollapsableButtonBinding = LayoutCollapsableButtonBinding.inflate(LayoutInflater.from(context), this)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CollapsableButton).run {
            // The value is read in pixels and applied with COMPLEX_UNIT_PX so it is not scaled
            // again; without the attribute it is 24px.
            val textSize = getDimension(R.styleable.CollapsableButton_textSize, 24f)
            layoutCollapsableButtonBinding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            val text = getText(R.styleable.CollapsableButton_text)
            layoutCollapsableButtonBinding.tvText.text = text

            val textColor = getColorStateList(R.styleable.CollapsableButton_textColor)
            // Without the attribute the text keeps its default colour.
            textColor?.also { layoutCollapsableButtonBinding.tvText.setTextColor(it) }

            getDrawable(R.styleable.CollapsableButton_icon)?.also {
                // Tinting defaults to on, and then the tint list is the text colour, which is null
                // when that attribute is absent.
                val tintByTextColor = getBoolean(R.styleable.CollapsableButton_iconTintByTextColor, true)
                val iconTint = if (tintByTextColor) textColor else null

                if (tintByTextColor) DrawableCompat.setTintList(it, iconTint)
            }.let { layoutCollapsableButtonBinding.ivIcon.setImageDrawable(it) }

            recycle()
        }

        (layoutCollapsableButtonBinding.tvText.layoutParams as LayoutParams).marginStart = paddingEnd

        enableBreathAnimation(false)
        enableFocusFrame(false)
    }

    /**
     * Forwards the level to the icon drawable, for example to pick an entry of a level-list icon.
     */
    fun setImageLevel(level: Int) = layoutCollapsableButtonBinding.ivIcon.setImageLevel(level)

}
