/*
 * Copies an input stream into an output stream in 8 KiB chunks, reporting success as a Boolean or
 * as a Result carrying the byte count; none of these functions closes or flushes either stream.
 */
package com.xyz.base.utils.kt

import java.io.InputStream
import java.io.OutputStream

fun InputStream.readTo(outputStream: OutputStream): Boolean {
    kotlin.runCatching {
        val buffer = ByteArray(1024 * 8)
        var getByte = read(buffer)
        while (getByte != -1) {
            outputStream.write(buffer, 0, getByte)
            getByte = read(buffer)
        }
    }.onFailure {
        // onFailure is inline, so this returns false from readTo itself; bytes already copied stay
        // written.
        return false
    }
    return true
}

fun OutputStream.writeFrom(inputStream: InputStream): Boolean {
    return inputStream.readTo(this)
}


fun InputStream.read(outputStream: OutputStream): Result<Long> {
    return kotlin.runCatching {
        val buffer = ByteArray(1024 * 8)
        var totalSize = 0L
        var getByte = read(buffer)
        while (getByte != -1) {
            totalSize += getByte
            outputStream.write(buffer, 0, getByte)
            getByte = read(buffer)
        }
        totalSize
    }
}

fun OutputStream.write(inputStream: InputStream): Result<Long> {
    return inputStream.read(this)
}
