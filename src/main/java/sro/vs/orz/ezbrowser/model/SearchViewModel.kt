/*
 * Connects search input to the history database and a remote preset list. init fetches the presets
 * and inserts them without overwriting existing rows. insertHistories records each search,
 * replacing any matching row. getHistoriesLike returns matching entries with links capped near
 * half the slots. buildWebPageData turns input into a URL to load. Database and network work runs
 * in viewModelScope or on Dispatchers.IO.
 */
package sro.vs.orz.ezbrowser.model

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.xyz.base.service.ServiceProvider
import com.xyz.base.utils.L
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sro.vs.orz.ezbrowser.db.AppDataBase
import sro.vs.orz.ezbrowser.db.SearchHistory
import sro.vs.orz.ezbrowser.utils.isDomain
import sro.vs.orz.ezbrowser.utils.isLink

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    override fun onCleared() {
        viewModelScope.cancel()
    }


    suspend fun getHistoriesLike(search: String, total: Int): List<String>  {
        // Link entries take at most half of the slots unless there are too few non-link entries
        val searchHistoriesLike = withContext(Dispatchers.IO) {
            // Sets the link quota to half of total, rounded up: total 5 gives 3, and total 4 gives
            // 2.
            val historiesLikeIsLinkLimit = ceil(total.toFloat() / 2).roundToInt()
            val historiesLike =
                AppDataBase.getInstance(getApplication()).searchHistoryDao()
                    .getHistoriesLike(
                        "%$search%",
                        isLink = true,
                        total
                    )
            // Reserves only the link rows that actually exist, up to the quota. For total 5, one
            // link row leaves 4 non-link slots, and ten link rows leave 2.
            val historiesLikeIsNotLinkLimit = total.minus(minOf(historiesLike.size, historiesLikeIsLinkLimit))
            val noneLinkSearchHistories = AppDataBase.getInstance(getApplication()).searchHistoryDao()
                .getHistoriesLike("%$search%",
                    isLink = false,
                    historiesLikeIsNotLinkLimit
                )
            // Link rows then fill whatever the non-link rows left over. For example, with total 5,
            // ten link rows and two non-link matches, 3 links are kept; the result puts links
            // first, then non-links.
            val historiesLikeIsLinkReal = historiesLike.subList(
                0, minOf(historiesLike.size, total - noneLinkSearchHistories.size)
            )
            L.d("historiesLikeIsLinkLimit, historiesLikeIsNotLinkLimit >>> ${historiesLikeIsLinkReal.size}, $historiesLikeIsNotLinkLimit")
            historiesLikeIsLinkReal + noneLinkSearchHistories
        }
        L.d("searchHistoriesLike >>> $searchHistoriesLike")
        return searchHistoriesLike.map { it.search }
    }

    fun insertHistories(search: String) {
        viewModelScope.launch {
            AppDataBase.getInstance(getApplication()).searchHistoryDao().insertHistories(SearchHistory(search))
        }
    }

    fun buildWebPageData(search: String): Uri {
        val url = when {
            // Input that is neither a domain nor a link becomes a URL-encoded Google search query.
            search.isDomain -> "https://$search"
            search.isLink -> search
            else -> "https://www.google.com/search?q=${Uri.encode(search)}"
        }
        return Uri.parse(url)
    }

    private suspend fun getPresetList(): List<String> {
        return withContext(Dispatchers.IO) {
            ServiceProvider.getAppService().getOrzSearchPresetList()
                .map { it.data.result }
                .onErrorReturnItem(emptyList())
                .blockingFirst()
        }
    }

    fun init() {
        viewModelScope.launch {
            val preset = getPresetList()
            L.d("preset >>> $preset")
            val presetHistories = preset.map { SearchHistory(it) }
            AppDataBase.getInstance(getApplication()).searchHistoryDao()
                .insertPresetHistories(*presetHistories.toTypedArray())
        }
    }
}
