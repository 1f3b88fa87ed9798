package com.xyz.base.utils.objectprofile

import com.xyz.base.utils.kt.convertToByteArray
import java.io.Serializable

object ObjectProfiler {

    /** The size in bytes of [obj] as serialized, or of one object reference when it can't be serialized. */
    fun sizeof(obj: Any): Int =
        (obj as? Serializable)?.let { runCatching { it.convertToByteArray().size }.getOrNull() } ?: REFERENCE_SIZE

    private const val REFERENCE_SIZE = 16
}
