/*
 * Signals that a blocking wait was attempted on the main thread.
 */
package com.xyz.base.utils

class BlockingOnMainThreadException : RuntimeException()
