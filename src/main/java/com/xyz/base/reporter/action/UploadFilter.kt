/*
 * Keeps events marked for the server but not sent in real time, and only the first event for each
 * triggering time.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity

object UploadFilter : (List<EventInfoEntity>) -> List<EventInfoEntity> {

    override fun invoke(list: List<EventInfoEntity>): List<EventInfoEntity> {
        val filteredList = list.filter { it.sendToServer && !it.realTimeSend }

        val seenTimes = mutableSetOf<Long>()

        // For example, times 5, 5 and 7 keep the first 5 and the 7, because add returns false for
        // a repeated time.
        return filteredList.filter { seenTimes.add(it.triggeringTime) }
    }

}
