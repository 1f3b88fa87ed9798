package sro.vs.orz.ezbrowser.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import sro.vs.orz.ezbrowser.utils.isDomain
import sro.vs.orz.ezbrowser.utils.isLink as isLinkStr

@Entity
data class SearchHistory(
    @PrimaryKey val search: String,
    val isLink: Boolean,
    val t: Long = System.currentTimeMillis()
) {
    constructor(searchString: String) : this(
        search = when {
            // A bare domain is stored with an https prefix, so it shares a key with the same site
            // typed in full.
            searchString.isDomain -> "https://${searchString}"
            searchString.isLinkStr -> searchString
            else -> searchString
        },
        isLink = searchString.isDomain || searchString.isLinkStr
    )
}
