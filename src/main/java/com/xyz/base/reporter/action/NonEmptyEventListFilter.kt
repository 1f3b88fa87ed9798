/*
 * Predicate that passes only non-empty event lists; an empty list yields false.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity

internal object NonEmptyEventListFilter : (List<EventInfoEntity>) -> Boolean {
    override fun invoke(it: List<EventInfoEntity>): Boolean {
        return it.isNotEmpty()
    }

}
