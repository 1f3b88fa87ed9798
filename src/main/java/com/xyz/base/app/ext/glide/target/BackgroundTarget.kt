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
     * Swaps the loaded drawable for the placeholder when the request is cleared, as Glide may reuse
     * or recycle its bitmap from then on.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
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
