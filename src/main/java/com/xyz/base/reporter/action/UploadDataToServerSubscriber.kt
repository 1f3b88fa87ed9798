/*
 * Uploads a batch on the IO scheduler and deletes the stored events on each result, then sends
 * success to UploadSuccess and errors to UploadFailure.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object UploadDataToServerSubscriber : (List<EventInfoEntity>) -> Unit {

    override fun invoke(list: List<EventInfoEntity>) {
        val uploadDisposable: Disposable = ReporterManager.uploadData(list)
            .doOnNext(DeleteUploadedEvents(list))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(UploadSuccess, UploadFailure)
        // Kept in ReporterManager.disposable so the upload can be disposed along with it.
        ReporterManager.disposable.add(uploadDisposable)
    }
}
