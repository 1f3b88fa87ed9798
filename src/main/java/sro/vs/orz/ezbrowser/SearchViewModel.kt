/*
 * Backs a search screen: it turns typed text into a URI to load, stores searches and
 * server-provided presets as history rows in the local database, and returns history matches for a
 * query. Matches mix rows flagged true and false so that neither kind crowds out the other.
 * Network and database reads run on the IO dispatcher, and writes are launched in viewModelScope.
 */
package sro.vs.orz.ezbrowser

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sro.vs.orz.ezbrowser.db.AppDataBase
import sro.vs.orz.ezbrowser.db.SearchHistory
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Blocks an IO thread until the preset request's first emission. A failed request gives an
     * empty list instead of throwing, so init then inserts nothing.
     */
    private suspend fun getPresetList(): List<String> {
        return withContext(Dispatchers.IO) {
            ServiceProvider.getService().getPresets().map {
                // The casts are unchecked. A payload of another type throws inside map and so also
                // ends in the empty list.
                val rst = (it.data as RESULT).result
                @Suppress("UNCHECKED_CAST")
                rst as List<String>
            }.onErrorReturnItem(emptyList())
                .blockingFirst()
        }
    }

    fun toSearchUri(search: String): Uri {
        // Input with a scheme is kept as it is. Text that UrlUtils judges a URL gets https
        // prepended. Anything else becomes an encoded Google search query.
        val url = when {
            UrlUtils.hasScheme(search) -> search
            UrlUtils.isUrl(search) -> "https://${search}"
            else -> "https://www.google.com/search?q=${Uri.encode(search)}"
        }
        return Uri.parse(url)
    }

    /**
     * 先判断关键词搜索是否小于限额，然后搜索link is true, 然后再搜索false, 尽量不要出现短缺情况。
     * 最终系统会判断两个集合总数是否大于输入总数，大于总数则截断，小于总数则直接返回。
     */
    suspend fun getHistoriesLike(search: String, total: Int): List<String> {
        return withContext(Dispatchers.IO) {
            // Example: total 5 gives 2.5, which rounds up to 3 slots reserved for link rows.
            val halfTotal = ceil(total / 2.0f).roundToInt()
            val historyDao = AppDataBase.getInstance(getApplication()).historyDao()
            val historiesLikeIsLink =
                historyDao.selectLike("%${search}%", true, total)
            // Non-link rows may use whatever the links leave of their reserved half. With total 5
            // and 5 link hits, the limit is 5 - 3 = 2. With only 1 link hit, it is 4.
            val historiesLikeIsNotLink = historyDao.selectLike(
                "%${search}%",
                false,
                total - min(historiesLikeIsLink.size, halfTotal)
            )
            // Links then fill any room that the non-link rows leave. For example, 5 link hits and
            // 2 non-link hits take 3 links, for 5 in all, with links listed first.
            val historiesLikeIsLinkTake = min(
                historiesLikeIsLink.size, total - historiesLikeIsNotLink.size
            )
            Logger.log("historiesLikeIsLinkLimit, historiesLikeIsNotLinkLimit >>> $historiesLikeIsLinkTake, ${total - min(historiesLikeIsLink.size, halfTotal)}")
            historiesLikeIsLink.subList(0, historiesLikeIsLinkTake) + historiesLikeIsNotLink
        }.apply {
            Logger.log("searchHistoriesLike >>> $this")
        }.map {
            it.search
        }
    }

    fun init() {
        viewModelScope.launch {
            val presets = getPresetList()
            Logger.log("preset >>> $presets")
            val historyDao = AppDataBase.getInstance(getApplication()).historyDao()
            // Each preset string becomes its own history row.
            val histories = presets.map {
                SearchHistory(it)
            }
            historyDao.insertAll(*histories.toTypedArray())
        }
    }

    fun insertHistories(search: String) {
        viewModelScope.launch {
            val historyDao = AppDataBase.getInstance(getApplication()).historyDao()
            val histories = SearchHistory(search)
            historyDao.insert(histories)
        }
    }

    override fun onCleared() {
        viewModelScope.cancel()
    }

}
