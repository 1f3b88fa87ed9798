/*
 * Re-sends a failed request under fallback URL prefixes. intercept asks OrzPreference for prefix
 * pairs matching the URL and only enters the retry path when there are some. proceed then
 * recurses, advancing one shared iterator per failure, until a call succeeds, the pairs run out,
 * or the error is not retryable.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import com.xyz.base.utils.L
import com.xyz.base.utils.XIterator
import com.xyz.base.utils.XIteratorImpl
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class RetryInterceptor(context: Context) : Interceptor {

    private val mOrzPreference = OrzPreference(context)

    override fun intercept(chain: Chain): Response {
        val request = chain.request()
        // Only the part before the first "?" is matched against stored prefixes, so query strings
        // never affect the lookup.
        val url = request.url.toString().split("?").firstOrNull() ?: return chain.proceed(request)
        val entries = mOrzPreference.getRetryUrlsFor(url)
        return if (entries.isEmpty()) {
            chain.proceed(request)
        } else {
            proceed(chain, request, XIteratorImpl(entries.toList()))
        }
    }

    // On failure, retries with the next replacement prefix until the list is exhausted.
    private fun proceed(
        chain: Chain,
        request: Request,
        iterator: XIterator<Pair<String, String>>
    ): Response = runCatching { chain.proceed(request) }
        .getOrElse { throwable ->
            val next = iterator.next(XIterator.NextIndexFinder.Default.FORWARD)
            L.e("chain proceed fail")
            L.e("       >> throwable: $throwable")
            L.e("       >>   request: $request")
            L.e("       >>      next: ${next?.second}")
            L.e("       >>  iterator: ${iterator.list.joinToString { it.second }}")
            // When the iterator has no next pair, the latest failure is rethrown to the caller.
            if (next == null) {
                L.i("next == null, continue throw throwable >>> $throwable")
                throw throwable
            }
            val (replace, to) = next
            // Only IOException and the tag failure thrown by TagCheckInterceptor lead to a retry;
            // any other error propagates at once.
            if (throwable !is IOException && throwable !is TagCheckInterceptor.InvalidTagException) {
                L.i("throwable is not IOException and is not TagCheckInterceptor.InvalidTagException, continue throw throwable >>> $throwable")
                throw throwable
            }

            val newRequest = request.newBuilder()
                .url(request.url.toString().replace(replace, to))
                .build()

            L.d("newRequest >>> $newRequest")
            // The same iterator is passed down, so each retry takes the next pair instead of
            // starting over.
            proceed(chain, newRequest, iterator)
        }
}
