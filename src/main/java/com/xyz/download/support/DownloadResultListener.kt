/*
 * Folds the three terminal download callbacks into a single onResult call with a Result value,
 * followed by onSummery with that callback's summaries. The overrides are final, so subclasses
 * cannot change this routing. They implement the two abstract methods instead.
 */
package com.xyz.download.support

import android.os.Bundle
import com.xyz.download.api.DownloadListener
import java.io.File

abstract class DownloadResultListener : DownloadListener() {
    final override fun onError(url: String?, file: File?, summery: MutableList<Summery>, errorMsg: String?, bundle: Bundle) {
        // In each terminal callback, onResult runs before onSummery.
        onResult(url, file, Result.Fail(errorMsg), bundle)
        onSummery(summery)
    }

    final override fun onCancel(url: String?, file: File?, summery: MutableList<Summery>, bundle: Bundle) {
        onResult(url, file, Result.Cancel, bundle)
        onSummery(summery)
    }

    final override fun onComplete(url: String?, file: File?, summery: MutableList<Summery>, bundle: Bundle) {
        onResult(url, file, Result.Success, bundle)
        onSummery(summery)
    }

    abstract fun onResult(url: String?, file: File?, result: Result, bundle: Bundle)
    abstract fun onSummery(summery: List<Summery>)


    sealed interface Result {

        object Success : Result

        // Holds only the message; url, file and bundle reach onResult as separate arguments.
        data class Fail(val errorMsg: String?) : Result

        object Cancel : Result
    }
}
