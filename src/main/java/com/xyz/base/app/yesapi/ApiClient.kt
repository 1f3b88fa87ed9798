package com.xyz.base.app.yesapi

import okhttp3.OkHttpClient

/**
 * The SDK's shared HTTP client, built once from the default YesApi client settings.
 */
class ApiClient private constructor() {
    /**
     * Built on first use. Every caller then shares this one client.
     */
    val httpClient: OkHttpClient by lazy { YesApi.newDefaultOkHttpClientBuilder().build() }

    companion object {
        val instance: ApiClient by lazy { ApiClient() }
    }
}
