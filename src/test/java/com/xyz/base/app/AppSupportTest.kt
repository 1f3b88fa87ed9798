package com.xyz.base.app

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.xyz.base.app.ext.glide.model.Composite
import com.xyz.base.app.ext.glide.model.PkgIcon
import com.xyz.base.app.ext.glide.target.BackgroundTarget
import com.xyz.base.app.mvp.IBaseContract
import com.xyz.base.app.mvp.MvpDialogFragment
import com.xyz.base.app.rx.await
import com.xyz.base.app.rx.retryWithDelay
import io.reactivex.Flowable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sro.vs.orz.ezbrowser.R
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSupportTest {
    private val context = RuntimeEnvironment.getApplication()

    class Presenter : IBaseContract.IPresenter {
        var released = false
        override fun release() { released = true }
    }

    class TestDialog : MvpDialogFragment<Presenter>(R.layout.install_tips_layout) {
        override fun createPresenter() = Presenter()
    }

    @Test
    fun glideLoadsLeaveBitmapsThatOthersStillHold() {
        val ignore = object : DataFetcher.DataCallback<InputStream> {
            override fun onDataReady(data: InputStream?) {}
            override fun onLoadFailed(e: Exception) {}
        }
        // An immutable copy at the display density, installed below as this app's icon; the loader
        // must leave it unrecycled.
        val icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false)
            .apply { density = context.resources.displayMetrics.densityDpi }
        shadowOf(context.packageManager).setApplicationIcon(context.packageName, BitmapDrawable(context.resources, icon))
        // The test keeps cell and later sets it as a view background, so the loaders must not
        // recycle it.
        val cell = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val composite = Composite.Loader(context, Glide.get(context).registry).Fetcher(Composite(arrayOf(cell)), 8, 8)
        // The fetchers run on their own thread, and join makes both finish before anything is
        // checked.
        thread {
            PkgIcon.Loader.Fetcher(context, PkgIcon(context, context.packageName), 8, 8, Options()).loadData(Priority.NORMAL, ignore)
            composite.loadData(Priority.NORMAL, ignore)
        }.join()
        val view = View(context)
        val target = BackgroundTarget(view)
        target.onResourceReady(BitmapDrawable(context.resources, cell), null)
        // Clearing must drop the background without recycling cell, which the test still holds.
        target.onLoadCleared(null)
        // Expected: neither bitmap is recycled and the view is left without a background.
        assertEquals(listOf(false, false, null), listOf(icon.isRecycled, cell.isRecycled, view.background))
    }

    @Test
    fun mvpDialogFragmentKeepsAnEarlyPresenterAndInflatesItsLayout() {
        val dialog = TestDialog()
        // presenter is read before the dialog is attached to any activity.
        val presenter = dialog.presenter
        // The early presenter must be neither released nor replaced when it is read again.
        val early = listOf(presenter.released, presenter === dialog.presenter)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the dialog at once, so its view exists at the assertion.
        activity.supportFragmentManager.beginTransaction().add(dialog, "dialog").commitNow()
        assertEquals(listOf(false, true, true), early + (dialog.view != null))
    }

    @Test
    fun awaitEndsOnAnEmptyPublisherAndCancelsAfterTheFirstItem() = runBlocking {
        var cancelled = false
        // never() keeps the stream open after 1 and 2, so await must return on the first item and
        // cancel the rest.
        val first = Flowable.just(1, 2).concatWith(Flowable.never()).doOnCancel { cancelled = true }.await()
        // The timeout turns a hang on an empty publisher into null, which fails the check.
        val empty = withTimeoutOrNull(5000) { Flowable.empty<Int>().await() }
        assertEquals(listOf(1, true, true), listOf(first.getOrNull(), cancelled, empty?.exceptionOrNull() is NoSuchElementException))
    }

    @Test
    fun retryWithDelayCountsEachSubscriptionAfresh() {
        var attempts = 0
        // Four attempts over two subscriptions means each subscription starts its own count. The
        // predicate retries every error.
        val flowable = Flowable.error<Int>(IOException()).doOnSubscribe { attempts++ }.retryWithDelay(2, 1) { true }
        // awaitDone bounds each run at 5 seconds, which covers the delays between attempts.
        repeat(2) { flowable.test().awaitDone(5, TimeUnit.SECONDS) }
        assertEquals(4, attempts)
    }
}
