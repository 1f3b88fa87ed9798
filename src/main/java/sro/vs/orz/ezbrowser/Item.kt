/*
 * Two kinds of list entry share a url and a typeName that defaults to the variant's name, and Doer
 * also carries a download holder.
 */
package sro.vs.orz.ezbrowser

import com.xyz.download.support.manager.DownloadManager

interface Item {
    val url: String
    val typeName: String

    data class Doer(override val url: String, val holder: DownloadManager.DownloadHolder, override val typeName: String = "Doer") : Item

    data class Placeholder(override val url: String, val name: String, override val typeName: String = "Placeholder") : Item
}
