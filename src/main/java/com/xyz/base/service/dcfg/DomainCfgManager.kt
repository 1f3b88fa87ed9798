package com.xyz.base.service.dcfg

import android.content.Context
import com.xyz.base.service.R

/**
 * The domains configured for a use (such as "geoip_base_url"), a setting in res/values/service.xml.
 * Every configured domain is public: resolve has no private address for it, and callers resolve it
 * by DoH.
 */
object DomainCfgManager {
    private val KEYS = mapOf("geoip_base_url" to R.array.dcfg_geoip_base_url)

    /**
     * The application context is kept when there is one, so a Helper does not hold an activity.
     */
    fun obtainHelper(context: Context) = Helper(context.applicationContext ?: context)

    class Helper(private val context: Context) {
        fun getDomains(key: String): List<Domain>? =
            KEYS[key]?.let { id -> context.resources.getStringArray(id).map { Domain.Public(it) } }

        // Always null, so callers fall back to DoH.
        fun resolve(domain: String): List<String>? = null
    }

    sealed class Domain(val value: String) {
        class Public(value: String) : Domain(value)

        override fun toString() = "${javaClass.simpleName}($value)"
    }
}
