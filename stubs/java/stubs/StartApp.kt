/*
 * The start command's host (not part of the app): boots the app under Robolectric from the launcher
 * intent with the stand-in server running, does the steps it is given and prints what the screen shows
 * after each, then writes a PNG of the screen.
 *   mvn -B -q test -Dtest=StartApp -Dsteps="type:example.com;click:iv_search;clear;type:ex;key:DPAD_DOWN" \
 *       -Dsuggestions="example search,exam results" -Dpng=target/screen.png
 * Steps: type:<text>, clear, key:<KEYCODE name without KEYCODE_>, click:<view id name or row text>.
 */
package stubs

import android.view.KeyEvent
import com.xyz.base.utils.SysPropUtil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
class StartApp {
    @Test
    fun start() {
        StandInServer(0).use { server ->
            SuggestStandIn.addTo(server, System.getProperty("suggestions", "").split(",").filter { it.isNotBlank() })
            SysPropUtil.set("sys.suggest.url", server.baseUrl() + SuggestStandIn.PATH)
            DohStandIn.routes(server)
            SysPropUtil.set("sys.doh.server", server.baseUrl())
            SysPropUtil.set("sys.geoip.server", "127.0.0.1")
            SysPropUtil.set("sys.cn.ping.host", "127.0.0.1")
            val device = Device()
            device.launch()
            print(device.screen())
            for (step in System.getProperty("steps", "").split(";").filter { it.isNotBlank() }) {
                val verb = step.substringBefore(":")
                val arg = step.substringAfter(":", "")
                when (verb) {
                    "type" -> device.type(arg)
                    "clear" -> device.clear()
                    "key" -> device.key(KeyEvent.keyCodeFromString("KEYCODE_$arg"))
                    "click" -> device.click(arg)
                    else -> error("unknown step $step")
                }
                println("> $step")
                device.startedIntent()?.let { println("started ${it.component?.className} ${it.data}") }
                print(device.screen())
            }
            val png = File(System.getProperty("png", "target/screen.png"))
            runCatching { device.png(png) }
                .onSuccess { println("screen: $png") }
                .onFailure { println("no PNG: $it") }
        }
    }
}
