/*
 * Verifies a marker in response bodies for URLs that OrzPreference flags. The request proceeds
 * first; for flagged URLs the body is read into text, a meta tag value is found with REGEX and
 * checked, and a mismatch throws InvalidTagException, which RetryInterceptor treats as retryable.
 * Every path that reads the body returns a response with a new body built from that text.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.nio.charset.Charset

class TagCheckInterceptor(context: Context) : Interceptor {

    private val mOrzPreference = OrzPreference(context)

    override fun intercept(chain: Chain): Response {
        val request = chain.request()
        val oldUrl = request.url.toString()

        val response = chain.proceed(request)

        // Unflagged responses pass through with their body unread.
        if (mOrzPreference.shouldCheckTag(oldUrl).not()) {
            return response
        }

        val responseBody = response.body ?: return response
        // bytes() consumes the body, so the original body cannot be read again further down.
        val bytes = responseBody.bytes()
        // Falls back to the platform default charset when the content type names none.
        val charset = responseBody.contentType()?.charset() ?: Charset.defaultCharset()
        val content = bytes.toString(charset)

        // The last 6 chars of the tag must match the first 6 chars of md5(rest of tag + "ai").
        REGEX.find(content)?.groupValues?.getOrNull(1)?.let { tag ->
            val substring = tag.substring(0, tag.length - 6)
            val tagSuffix = tag.substring(tag.length - 6, tag.length)
            L.d("tag($tag) >>> part1: $substring, part2: $tagSuffix")
            val md5 = EncodeUtil.md5Encode32("${substring}ai")
            L.d("md5 encoded >>> $md5")
            // The comparison with == is case-sensitive, so the tag suffix must match the digest's
            // letter case.
            val check = md5.substring(0, 6)
            if (check == tagSuffix) {
                L.i("check tag success")
                return response.newBuilder()
                    .body(content.toResponseBody(responseBody.contentType()))
                    .build()
                    .also { response.close() }
            } else {
                throw InvalidTagException(request, response)
            }
        } ?: kotlin.run {
            // Bodies without the tag are accepted unchanged, rebuilt from the text already read.
            return response.newBuilder()
                .body(content.toResponseBody(responseBody.contentType()))
                .build()
        }
    }

    data class InvalidTagException(val request: Request, val response: Response) : IllegalStateException()

    companion object {
        /**
         * Because "." does not match line breaks, the whole meta tag must sit on one line to be
         * found.
         */
        val REGEX = Regex(""".*<meta target="(.+)" />.*""")
    }

}
