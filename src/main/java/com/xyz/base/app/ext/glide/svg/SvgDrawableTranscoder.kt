/*
 * Converts a decoded SVG document into a PictureDrawable so that Glide can display it.
 */
package com.xyz.base.app.ext.glide.svg

import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

  override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable> {
    // The SVG is drawn once into a Picture at its own size, and the drawable replays that Picture
    // each time it is drawn.
    val drawable = PictureDrawable(toTranscode.get().renderToPicture())
    return SimpleResource(drawable)
  }
}
