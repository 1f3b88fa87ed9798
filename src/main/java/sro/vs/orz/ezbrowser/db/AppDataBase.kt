/*
 * Defines the Room database holding SearchHistory rows and hands out one lazily built instance
 * through getInstance. Callers use that instance to reach SearchHistoryDao.
 */
package sro.vs.orz.ezbrowser.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import java.util.concurrent.atomic.AtomicReference

@Database(entities = [SearchHistory::class], version = 1)
abstract class AppDataBase : RoomDatabase() {

    abstract fun searchHistoryDao(): SearchHistoryDao

    companion object {
        private val mInstance = AtomicReference<AppDataBase>()

        fun getInstance(context: Context): AppDataBase {
            // When the reference is empty, this builds the database on the application context,
            // stores it, and calls getInstance again to return the stored value.
            return mInstance.get() ?: {
                mInstance.set(Room.databaseBuilder(
                    context.applicationContext,
                    AppDataBase::class.java,
                    "search_histories_db"
                ).build())
                getInstance(context)
            }()
        }
    }
}
