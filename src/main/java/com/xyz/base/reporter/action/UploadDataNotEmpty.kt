/*
 * Filter predicate that logs each batch and keeps only non-empty batches for upload.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity
import com.xyz.base.utils.L

object UploadDataNotEmpty : (List<EventInfoEntity>) -> Boolean {
    override fun invoke(list: List<EventInfoEntity>): Boolean {
        L.i(list)
        return list.isNotEmpty()
    }
}
