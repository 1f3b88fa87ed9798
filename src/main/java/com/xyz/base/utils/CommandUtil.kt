/*
 * Runs shell commands through Runtime.exec, optionally prefixed with "su root", and builds
 * package-manager and activity-manager helpers (key events, install, uninstall, force-stop,
 * starting services) on top of the blocking exec. Those helpers choose root through isRoot, which
 * reads a "root" entry in the preferences opened by init, or falls back to the lazily probed
 * sIsRoot when init has not run. exec returns the whole trimmed standard output, while
 * execCmdAndReadEach streams lines on the IO dispatcher until a callback returns non-null.
 * Processes are ended through destroy2.
 */
package com.xyz.base.utils

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import java.io.File
import java.nio.charset.Charset
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

object CommandUtil {
    /**
     * Stays null until init runs, so isRoot uses only the in-memory probe before that.
     */
    var sSp: SharedPreferences? = null

    fun init(context: Context) {
        sSp = context.getSharedPreferences("sys_env", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun exec(cmd: String, root: Boolean = false, logResult: Boolean = true): String {
        // With root the whole command becomes arguments to su, e.g. exec("id", true) runs "su root
        // id".
        val c = if (root) "su root " + cmd else cmd
        L.i("is Root $root ")
        if (logResult) {
            L.v(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
            L.v("exec cmd \"$c\"")
        }
        val re = Runtime.getRuntime()
        // Only standard output is read; lines are joined with "\n" and trimmed, so output of only
        // whitespace gives an empty result.
        val result = re.exec2(c).inputStream.bufferedReader()
            .useLines { lines -> lines.joinToString("\n") }.trim()

        if (logResult) {
            if (result.isEmpty()) L.v("NONE")
            else L.v(result)
            L.v("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")
        }
        return result
    }

    @JvmStatic
    fun sendKeyEvent(keyCode: Int): Boolean {
        return try {
            val c = String.format(Locale.getDefault(), "input keyevent %d", keyCode)
            // Success means the command printed nothing; any output, or an exception, gives false.
            TextUtils.isEmpty(exec(c))
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun installPackage(path: String, context: Context): Boolean {
        return try {
            // From API 24 the installer is set to this app with -i and the install targets user 0;
            // -r replaces an existing install.
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exec("pm install -r -i ${context.packageName} --user 0 $path", isRoot())
            } else {
                exec("pm install -r $path", isRoot())
            }
            // The check ignores case, so "Success" in pm output gives true and any other output
            // gives false.
            result.lowercase(Locale.getDefault()).contains("success")
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun uninstallPackage(packageName: String): Boolean {
        return try {
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exec("pm uninstall --user 0 $packageName", isRoot())
            } else {
                exec("pm uninstall $packageName", isRoot())
            }
            // Uses the same success rule as installPackage.
            result.lowercase(Locale.getDefault()).contains("success")
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun forceStop(packageName: String) {
        exec("am force-stop $packageName", isRoot())
    }

    fun isRoot(): Boolean {
        val sp = sSp
        return if (sp == null) {
            // A probe result of null counts as false.
            sIsRoot == true
        } else {
            // The "root" entry is read through SPUtils with the probe result supplied as a string,
            // and it must parse strictly as "true", so text such as "TRUE" gives false.
            with(SPUtils) {
                sp.getOrPutString("root") { sIsRoot.toString() }
            }?.toBooleanStrictOrNull() == true
        }
    }

    // Root is assumed when an `su` binary exists and `whoami` under su reports root.
    internal val sIsRoot: Boolean? by lazy {
        // If the path printed by which su does not exist as a file, the probe is false without
        // running su; an exception from exec reaches the caller of isRoot.
        if (Runtime.getRuntime().exec2("which su").use {
                File(inputStream.readBytes().toString(Charset.defaultCharset()).trim())
                    .exists()
            } != true) false
        else Runtime.getRuntime().exec2("su root whoami").use {
            inputStream.readBytes().toString(Charset.defaultCharset()).trim()
                .equals("root", true)
        }
    }

    /**
     * Runs the block with the process as receiver and destroys the process even when the block
     * throws.
     */
    internal fun <R : Any?> Process.use(block: Process.() -> R): R {
        try {
            return block.invoke(this)
        } finally {
            destroy2()
        }
    }

    suspend fun <R : Any?> execCmdAndReadEach(
        commend: String,
        root: Boolean = isRoot(),
        onReadLine: (line: String) -> R?
    ): R? {
        val c2 = if (root) "su root $commend" else commend
        L.d("invokeCommend >>> commend: $c2")
        // Reading happens on Dispatchers.IO while the caller suspends.
        return withContext(Dispatchers.IO) {
            var r: R? = null
            val process = try {
                Runtime.getRuntime().exec2(c2)
            } catch (e: Exception) {
                L.w("invokeCommend fail >>> ${e.stackTraceToString()}")
                // When the process cannot start, the result is null and onReadLine is never
                // called.
                return@withContext null
            }
            try {
                process
                    .inputStream
                    .bufferedReader()
                    .use { reader ->
                        // A failing read is treated as the end of the output.
                        var line = runCatching { reader.readLine() }.getOrNull()
                        while (line != null) {
                            L.v("   > $line")
                            val r2 = onReadLine(line)
                            // The first non-null callback result ends reading and is returned;
                            // e.g. a callback of line.toIntOrNull() on lines "a", "42", "7"
                            // returns 42 and never sees "7".
                            if (r2 != null) {
                                r = r2
                                break
                            }
                            line = runCatching { reader.readLine() }.getOrNull()
                        }
                    }
            } catch (e: Throwable) {
                L.w("invokeCommend fail >>> ${e.stackTraceToString()}")
            } finally {
                // Destroying here also stops a command that is still running after an early break.
                process.destroy2()
            }
            r
        }.apply {
            L.d("invokeCommend >>> return: $c2")
        }
    }

    fun amStartService(componentName: ComponentName) {
        exec("am start-service -n ${componentName.flattenToString()}", isRoot())
    }

    fun amStartForegroundService(componentName: ComponentName) {
        exec("am start-foreground-service -n ${componentName.flattenToString()}", isRoot())
    }

    /**
     * Builds the component from this context's package and the service class, then starts it
     * through the ComponentName overload.
     */
    fun <S : Service> Context.amStartForegroundService(clazz: Class<S>) {
        amStartForegroundService(ComponentName(this, clazz))
    }

    fun <S : Service> Context.amStartService(clazz: Class<S>) {
        amStartService(ComponentName(this, clazz))
    }

    fun Runtime.exec2(cmd: String): Process = this.exec(cmd)

    fun Process.destroy2() {
        // destroyForcibly exists from API 26; older versions use destroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            destroyForcibly()
        } else {
            destroy()
        }
    }
}
