package com.xyz.base.service

/**
 * Test switches of the service layer. authRetCode, when set, stands in for the "code" the server
 * answered, so a caller can see how the app takes a given code.
 */
object MockManager {
    /**
     * Volatile, so a value set on one thread is seen by request threads at once.
     */
    @Volatile
    var authRetCode: String? = null
}
