/*
 * Logs package-installer result broadcasts and passes each one on to callbacks held in
 * process-wide collections in the companion object. A callback registered with a null package goes
 * into a global set; any other callback is keyed by its package name. onReceive calls the global
 * callbacks first. It then calls the callbacks keyed by EXTRA_PACKAGE_NAME, or every keyed
 * callback when the intent has no package name. Registrations stay until remove is called.
 */
package com.xyz.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Parcelable
import com.xyz.base.utils.kt.isNotNull

class ResultReceiver : BroadcastReceiver() {

    companion object {

        /**
         * A HashSet compares lambdas by instance, so adding the same block twice for one package
         * stores it once, though one block can sit under several packages.
         */
        private val receiverMap =
            hashMapOf<String, HashSet<(Context?, Intent?) -> Unit>>()

        private val receiverSet =
            hashSetOf<(Context?, Intent?) -> Unit>()


        /**
         * A null pkg means the block runs for every broadcast, whatever package it names.
         */
        fun add(pkg: String?, block: (Context?, Intent?) -> Unit) {
            if (pkg == null) {
                receiverSet.add(block)
            } else {
                receiverMap.getOrPut(pkg) { hashSetOf() }.add(block)
            }
        }

        fun remove(block: (Context?, Intent?) -> Unit): Boolean {
            // Because || short-circuits, a block found in the global set is not searched for in
            // the package sets; map is eager, so otherwise every package set has the block
            // removed.
            return receiverSet.remove(block) || receiverMap.values.map {
                it.remove(block)
            }.firstOrNull { it }.isNotNull()
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        L.i("======================================================================================================")
        L.i("ResultReceiver onReceive >>> $intent")
        L.i("   EXTRA_STATUS               >>> " + intent?.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE))
        L.i("   EXTRA_OTHER_PACKAGE_NAME   >>> " + intent?.getStringExtra(PackageInstaller.EXTRA_OTHER_PACKAGE_NAME))
        L.i("   EXTRA_PACKAGE_NAME         >>> " + intent?.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME))
        // EXTRA_SESSION is only read on API 26 and above.
        if (SDK_INT >= O) L.i("   EXTRA_SESSION              >>> " + intent?.getParcelableExtra<Parcelable>(PackageInstaller.EXTRA_SESSION))
        L.i("   EXTRA_SESSION_ID           >>> " + intent?.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID))
        L.i("   EXTRA_STATUS_MESSAGE       >>> " + intent?.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
        L.i("   EXTRA_STORAGE_PATH         >>> " + intent?.getStringExtra(PackageInstaller.EXTRA_STORAGE_PATH))
        L.i("======================================================================================================")

        // Iterating a toList copy lets a callback add or remove registrations without a
        // ConcurrentModificationException.
        receiverSet.toList().forEach { it(context, intent) }
        val pkg = intent?.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME)
        if (pkg != null) {
            receiverMap[pkg]?.toList()?.forEach { it(context, intent) }
        } else {
            // no package name: notify every package-bound receiver
            receiverMap.values.flatten().forEach { it(context, intent) }
        }
    }

}
