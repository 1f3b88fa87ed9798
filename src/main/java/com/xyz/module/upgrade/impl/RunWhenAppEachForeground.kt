/*
 * Hands RunMode a factory that builds a RunWhenAppEachForegroundObserver from a context and
 * upgrader.
 */
package com.xyz.module.upgrade.impl

import android.content.Context
import com.xyz.module.upgrade.Upgrader

class RunWhenAppEachForeground :RunMode({context:Context, upgrade:Upgrader -> RunWhenAppEachForegroundObserver(upgrade, context) })
