package sro.vs.orz.ezbrowser.utils

import android.util.Patterns

/**
 * A web address without a scheme, such as `example.com` or `example.com/page`.
 */
val CharSequence.isDomain: Boolean
    get() = Patterns.WEB_URL.matcher(this).matches() && !contains("://")

/**
 * A web address with its scheme, such as `https://example.com/page`.
 */
val CharSequence.isLink: Boolean
    get() = Patterns.WEB_URL.matcher(this).matches() && contains("://")
