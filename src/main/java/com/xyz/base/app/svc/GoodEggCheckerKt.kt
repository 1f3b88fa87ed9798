/*
 * Adds a goodEgg extension on nullable strings that returns the string unchanged on allowed
 * devices and otherwise returns a copy with characters swapped.
 */
@file:JvmName("GoodEggCheckerKt")

package com.xyz.base.app.svc

import java.net.URI
import kotlin.random.Random

@Suppress("KotlinConstantConditions", "IMPLICIT_CAST_TO_ANY")
fun String?.goodEgg() = if (GoodEggChecker.isGoodEgg()) {
    this
} else {
    runCatching {
        val uri =URI.create(this)
        val authority = uri.authority.let {
            if (!GoodEggChecker.isGoodEgg()) {
                // Seeded Random instances give the same character choices on every call, so a
                // given authority is always altered the same way.
                it.replaceFirst(it.random(Random(1)), it.random(Random(2)), false)
            } else {
                it
            }
        }
        "${uri.scheme}://${authority}${uri.path}?${uri.query}"
    }.getOrElse {
        // Reached when parsing or rebuilding throws; a null receiver stays null.
        this?.replace(this.random(Random(1)), this.random(Random(2)))
    }
}
