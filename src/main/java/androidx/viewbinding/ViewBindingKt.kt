/*
 * Shortcuts to the context and resources of a binding's root view.
 */
package androidx.viewbinding

import android.content.Context
import android.content.res.Resources

val ViewBinding.context: Context
    get() = this.root.context

val ViewBinding.resources: Resources
    get() = this.root.resources
