/*
 * Declares the Room queries for search history. Reads return rows newest-first by t, capped by
 * limit. REPLACE inserts overwrite a row that has the same search key, which refreshes its t.
 * IGNORE inserts leave any existing row untouched.
 */
package sro.vs.orz.ezbrowser.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SearchHistoryDao {
    @Query("SELECT * FROM searchhistory ORDER BY t DESC LIMIT :limit")
    suspend fun getAllHistories(limit: Int): List<SearchHistory>

    /**
     * search is used as a LIKE pattern, so callers wrap it in % to match substrings.
     */
    @Query("SELECT * FROM searchhistory WHERE search LIKE :search AND isLink = :isLink ORDER BY t DESC LIMIT :limit")
    suspend fun getHistoriesLike(search: String, isLink: Boolean, limit: Int): List<SearchHistory>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistories(vararg searchHistory: SearchHistory)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPresetHistories(vararg history: SearchHistory)

    @Update
    suspend fun updateHistories(vararg history: SearchHistory)

    @Delete
    suspend fun deleteHistories(vararg history: SearchHistory)
}
