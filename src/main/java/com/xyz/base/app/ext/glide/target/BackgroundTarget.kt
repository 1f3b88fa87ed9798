package com.xyz.base.app.ext.glide.target

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * <pre>
 * Description：GlideBackgroundImage resourceReady
 * </pre>
 */
class BackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {

    /**
     * Leaves the current background in place when the request is cleared, so a recycled view keeps
     * showing the last loaded image.
     */
    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    /**
     * A null error drawable clears the background.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.background = errorDrawable
    }

}
