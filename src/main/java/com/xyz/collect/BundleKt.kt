package com.xyz.collect

import android.os.Bundle

/**
 * Modify the [this] parameter directly and return it
 * 直接修改 [this] 参数并返回
 */
fun Bundle.edit(block: DSL.() -> Unit): Bundle {
    // The block writes straight into the receiver; no copy is made.
    DSL(this).apply(block)
    return this
}

/**
 * Create a Bundle and modify it
 * 创建一个 Bundle 并修改它
 */
fun bundle(block: DSL.() -> Unit) = Bundle().edit(block)

/**
 * 创建一个返回Bundle
 */
fun result(state: String, result: String, block: DSL.() -> Unit) = Bundle().apply {
    putString("state", state)
    putString("result", result)
    // Runs after the two puts, so the block can overwrite "state" or "result".
    edit(block)
}
