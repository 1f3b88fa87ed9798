/*
 * Helpers for general Kotlin and Java use, built mainly around picking a localized string out of a
 * JSON payload. parse turns the input into an ordered map from locale key to text. It accepts
 * either a JSON array of objects with "locale" and "str", or a flat JSON object. localize walks a
 * list of locales, asks innerlocalize to match each against the keys from exact tag down to
 * prefix, and returns the first hit. The remaining functions cover Java serialization, null
 * checks, early-exit loops and trying suspending suppliers in order.
 */
package com.xyz.base.utils.kt

import com.xyz.base.utils.XIterator
import com.xyz.base.utils.XIteratorImpl
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale

inline fun <reified T> Any.isExtendFrom(clz: Class<T>) = clz.isAssignableFrom(javaClass)
inline fun Int.toHexString() = Integer.toHexString(this)
inline fun Int.toBinaryString() = Integer.toBinaryString(this)
inline fun Int.toOctalString() = Integer.toOctalString(this)
fun String.singleLine(): String {
    return this.replace("\r", "").replace("\n", "")
}

@Synchronized
@Throws(IOException::class)
fun Serializable.convertToByteArray(): ByteArray {
    val baos = ByteArrayOutputStream()
    val oos = ObjectOutputStream(baos)
    oos.writeObject(this)
    oos.flush()
    return baos.toByteArray()
}

@Synchronized
fun ByteArray.readObjFromByteArray(): Serializable? {
    // Any failure, such as bytes that are not a serialized stream, gives null instead of throwing.
    return runCatching {
        ObjectInputStream(ByteArrayInputStream(this))
            .readObject() as? Serializable
    }.getOrNull()
}

/**
 * The cast to A is unchecked because A is not reified, so a type mismatch only fails where block
 * uses the value; the result is true only when block completes.
 */
internal inline fun <A> Any?.runAs(block: (A) -> Unit) = runCatching { block(this as A) }.isSuccess

/**
 * [xxx-本地化:xxx, zhxxx:中文, en:英文, ...]
 */
fun String?.localize(
    defaultValue: String? = this,
    vararg arrayOfLocales: Locale = mutableListOf(
        Locale.getDefault(),
        Locale("en"),
        Locale("zh"),
        Locale(FIRST)
    ).toTypedArray()
): String? {
    // Locales are tried in the given order; the default list ends with FIRST. Example: input
    // {"en":"Hi","de":"Hallo"} with default locale ja-JP matches nothing for ja, then "en" matches
    // by language, giving "Hi".
    val map = parse(this)
    arrayOfLocales.forEach {
        if (it.language == FIRST) {
            return map.values.firstOrNull()
        }
        innerlocalize(map, it)?.let { s ->
            if (s != "null") {
                return s
            }
        }
    }
    // Reached only when FIRST is absent from the list; with the default list an empty map returns
    // null at the FIRST step instead.
    return defaultValue
}

/**
 * Each rule scans the whole list before the next, looser rule runs, so an exact tag wins even if
 * it comes later: for zh-TW with keys "zh" then "zh-TW", toLanguageTag picks "zh-TW". The blank
 * checks stop an empty script or country from matching every key.
 */
private fun innerlocalize(
    map: Map<String, String>,
    locale: Locale = Locale.getDefault()
): String? = map.toList().let { list ->
    list.firstOrNull { (key, _) ->
        key.equals(locale.toLanguageTag(), true)
    } ?: list.firstOrNull { (key, _) ->
        key.equals(locale.languageTag(), true)
    } ?: list.firstOrNull { (key, _) ->
        key.equals(locale.country, true)
    } ?: list.firstOrNull { (key, _) ->
        locale.script.isNotBlank() && key.equals(locale.script, true)
    } ?: list.firstOrNull { (key, _) ->
        key.equals(locale.language, true)
    } ?: list.firstOrNull { (key, _) ->
        locale.country.isNotBlank() && key.endsWith(locale.country, true)
    } ?: list.firstOrNull { (key, _) ->
        locale.script.isNotBlank() && key.contains(locale.script, true)
    } ?: list.firstOrNull { (key, _) ->
        locale.language.isNotBlank() && key.startsWith(locale.language, true)
    }
}?.second

/**
 * Each string goes through the one-argument Locale constructor, so "first" can be passed to take
 * the map's first entry; the result falls back to defaultValue, then "".
 */
fun String?.localeValue(defaultValue: String? = this, vararg lans: String): String =
    if (lans.isEmpty()) {
        localize(defaultValue)
    } else {
        localize(defaultValue, *lans.run { map(::Locale).toTypedArray() })
    } ?: defaultValue ?: ""

fun String?.maxLine(max: Int = 1000): String? =
    if (!isNullOrEmpty() && this.length > max) {
        subSequence(0, max).toString()
    } else {
        this
    }

const val FIRST = "first"

/**
 * Both formats are tried on the same input and merged into one LinkedHashMap, whose insertion
 * order FIRST relies on; input invalid for a format adds nothing from it.
 */
private fun parse(input: String?): Map<String, String> {
    val result = LinkedHashMap<String, String>()
    //Array<property,values>
    runCatching {
        JSONArray(input)
    }.getOrElse {
        JSONArray()
    }.run {
        0.until(length()).forEach { i ->
            runCatching {
                // Array elements that are not objects become an empty object, which lacks the keys
                // and is skipped.
                getJSONObject(i)
            }.getOrElse {
                JSONObject()
            }.run {
                if (has("locale") && has("str")) {
                    val rawStr = get("str")
                    val language = getString("locale")
                    val value =
                        if (rawStr is JSONArray && rawStr.length() > 0) {
                            // Entries with a bracketed marker go under language-hk or language-TW;
                            // other entries fill the plain language key only if it is unset, so
                            // the first unmarked entry wins.
                            0.until(rawStr.length()).forEach { onesOfFive ->
                                val strs = rawStr[onesOfFive].toString()
                                if (strs.contains("([(\\[].*[港].*[)\\]])".toRegex())) {
                                    result["$language-hk"] = strs
                                } else if (strs.contains("([(\\[].*[台].*[)\\]])".toRegex())) {
                                    result["$language-TW"] = strs
                                } else if (!result.containsKey(language)) {
                                    result[language] = strs
                                }
                            }
                            // Leaves this element's block, skipping the assignment below, as a
                            // continue.
                            return@run //continue
                        } else {
                            rawStr.toString()
                        }
                    // A non-array or empty-array str is stored via toString, so an empty array is
                    // stored as "[]", replacing any earlier entry for that locale.
                    result[language] = value
                }
            }
        }
    }

    //直接priperty:value对象
    runCatching {
        JSONObject(input)
    }.getOrElse {
        JSONObject()
    }.run {
        keys().forEach { key ->
            get(key)?.toString()?.let {
                result[key] = it
            }
        }
    }
    return result
}

/**
 * Example: language zh and country CN give "zh-CN"; script and variant are ignored.
 */
fun Locale.languageTag(): String {
    return if (country.isNotBlank()) {
        language + "-" + country
    } else language
}

internal inline fun <T : Any> Array<out T>.containKTX(block: (T) -> Boolean) =
    firstOrNull(block).isNotNull()

internal inline fun <T : Any> Iterable<T>.containKTX(block: (T) -> Boolean) =
    firstOrNull(block).isNotNull()

//带index的支持break return的for循环
internal inline fun <T, R> Iterable<T>.returnFirstNotNull(block: (index: Int, T) -> R?): R? {
    // The non-local return exits the whole function at the first non-null result.
    forEachIndexed { index, e ->
        block(index, e)?.let { rr ->
            return rr
        }
    }
    return null
}

inline fun <reified T> Any?.takeAs(): T? = takeIf { it is T } as? T

@Deprecated(
    "返回对象为实现类，不安全",
    replaceWith = ReplaceWith("com.xyz.base.utils.kt.KtExtKt.iteratorX", "KtExt.kt")
)
internal inline fun <T> Iterable<T>.xIterator(): XIteratorImpl<T> = XIteratorImpl(this.toList())
internal inline fun <T> Iterable<T>.iteratorX(): XIterator<T> = XIteratorImpl(this.toList())

/**
 * Suppliers run in order; a supplier that throws counts as null, but an exception from f still
 * propagates.
 */
suspend inline fun <R : Any> firstNotNull(
    crossinline f: (R?.() -> Boolean),
    vararg funcList: suspend () -> R?
): R? {
    funcList.forEach {
        val result = kotlin.runCatching { it() }.getOrNull()
        if (result != null && f(result)) {
            return result
        }
    }
    return null
}

/**
 * Returns the deepest cause, or null when this throwable has no cause; it never returns the
 * receiver.
 */
val Throwable.rootCause: Throwable?
    get() {
        var cause = this.cause
        while (cause?.cause != null) {
            cause = cause.cause
        }
        return cause
    }

fun Any?.isNotNull(): Boolean = this != null
fun Any?.isNull(): Boolean = this == null
