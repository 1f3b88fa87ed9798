/*
 * Holds the process-wide Application, which AppInitialContentProvider sets at startup.
 */
package com.xyz.base.app

import android.app.Application

object APP {

    var INSTANCE: Application? = null

}
