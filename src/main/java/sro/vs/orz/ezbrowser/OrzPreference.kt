/*
 * Keeps a table in shared preferences that maps URL prefixes to comma-separated fallback prefixes,
 * read by both interceptors. The init block seeds two prefixes once, choosing a set by a system
 * property; getRetryUrlsFor finds entries by prefix match and shouldCheckTag builds on it.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import androidx.core.content.edit
import com.xyz.base.utils.SysPropUtil
import com.xyz.base.utils.kt.isNotNull

class OrzPreference(context: Context) {
    private val mSp = context.getSharedPreferences("orz_cfg", Context.MODE_PRIVATE)

    init {
        // Default true means seeding runs on an empty store, and the flag is written in the same
        // edit so later instances skip it.
        if (mSp.getBoolean("first_run", true)) {
            val edit = mSp.edit()
                if (SysPropUtil.get("sys.orz.debug", "false").toBoolean()) {
                    edit.putString("https://alpha.example/", "https://inner.beta.example/,https://c.mirror-one.example/,https://c.mirror-two.example/")
                    edit.putString("https://beta.example/", "https://inner.alpha.example/,https://c.mirror-one.example/,https://c.mirror-two.example/")
                }

                else {
                    edit.putString("https://alpha.example/", "https://beta.example/,https://c.mirror-one.example/,https://c.mirror-two.example/")
                    edit.putString("https://beta.example/", "https://alpha.example/,https://c.mirror-one.example/,https://c.mirror-two.example/")
                }
            edit.putBoolean("first_run", false)
            edit.apply()
        }
    }

    // Each stored key is a url prefix mapped to a comma-separated list of replacement prefixes.
    fun getRetryUrlsFor(url: String): List<Pair<String, String>> {
        return mSp.all.filter { it.key != "first_run" && url.startsWith(it.key) }
            .flatMap { entry ->
                entry.value?.toString()?.split(",")?.map { entry.key to it } ?: emptyList()
            }.distinct()
    }

    fun shouldCheckTag(url: String): Boolean {
        // True only when the url equals a matched prefix or a replacement exactly, so deeper paths
        // return false.
        return getRetryUrlsFor(url).firstOrNull { url == it.first || url == it.second }.isNotNull()
    }

    /**
     * Keys absent from the map keep their stored value; values containing commas would split on
     * read.
     */
    fun setUrlReplacement(map: Map<String, List<String>>) {
        mSp.edit {
            map.forEach { (key, value) ->
                putString(key, value.joinToString(","))
            }
        }
    }
}
