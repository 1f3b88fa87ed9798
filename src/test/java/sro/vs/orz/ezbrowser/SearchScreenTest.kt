package sro.vs.orz.ezbrowser

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.xyz.base.utils.SysPropUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sro.vs.orz.ezbrowser.databinding.ItemRelativeRecommendBinding
import stubs.Device
import stubs.DohStandIn
import stubs.StandInServer
import stubs.SuggestStandIn

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private val server = StandInServer(0)
    private val device = Device()

    @Before
    fun setUp() {
        SuggestStandIn.addTo(server, listOf("example search", "exam results", "weather"))
        SysPropUtil.set("sys.suggest.url", server.baseUrl() + SuggestStandIn.PATH)
        // The presets request the screen makes at start stays on this machine.
        DohStandIn.routes(server)
        SysPropUtil.set("sys.doh.server", server.baseUrl())
        SysPropUtil.set("sys.geoip.server", "127.0.0.1")
        SysPropUtil.set("sys.cn.ping.host", "127.0.0.1")
    }

    @After
    fun tearDown() = server.close()

    private val main get() = device.activity as MainActivity
    private val field get() = main.findViewById<View>(R.id.et_query)!!
    private val icon get() = main.findViewById<com.xyz.base.tvwidget.focusable.CollapsableButton>(R.id.iv_search)!!
    /**
     * Level 1 marks a link or host, 0 marks words.
     */
    private val iconLevel get() = icon.findViewById<android.widget.ImageView>(R.id.iv_icon)!!.drawable.level

    /** The popup's list, when the popup shows. */
    private fun list() = device.windows().drop(1).firstNotNullOfOrNull {
        it.findViewById<VerticalGridView>(R.id.vgv_relative_recommend_list)
    }

    /**
     * Only rows that are laid out as children are read.
     */
    private fun rows() = list()!!.let { l ->
        (0 until l.childCount).map { ItemRelativeRecommendBinding.bind(l.getChildAt(it)).tvTitle.text.toString() }
    }

    /** Opens the text with the search icon and returns the uri WebPageActivity was started with. */
    private fun open(text: String): Uri {
        device.type(text)
        device.click("iv_search")
        val intent: Intent = device.startedIntent()!!
        assertEquals(WebPageActivity::class.java.name, intent.component!!.className)
        // Clears the field, so the next open starts from empty text.
        device.clear()
        return intent.data!!
    }

    @Test
    fun typedTextOpensSuggestionsAndIsStoredForTheNextStart() {
        device.launch()
        assertEquals(View.GONE, icon.visibility)

        // The icon's level follows a link or host (1) or words (0); each open is stored in history.
        device.type("example.com")
        assertEquals(1, iconLevel)
        device.clear()
        // A bare host gets https, words become a search with %20 for the space, and a full url
        // keeps its own scheme.
        assertEquals(Uri.parse("https://example.com"), open("example.com"))
        assertEquals(Uri.parse("https://www.google.com/search?q=exotic%20fruit"), open("exotic fruit"))
        assertEquals(Uri.parse("http://exchange.org/a"), open("http://exchange.org/a"))

        // Suggestion keys lead, then links (newest first), then the other rows.
        device.type("ex")
        assertEquals(0, iconLevel)
        assertEquals(
            listOf("exam results", "example search", "http://exchange.org/a", "https://example.com", "exotic fruit"),
            rows()
        )

        // Blank text closes the popup and hides the icon.
        device.clear()
        assertNull(list())
        assertEquals(View.GONE, icon.visibility)
        // So does text deleted before its lookup ends.
        (field as android.widget.EditText).text.run { append("e"); clear() }
        device.settle()
        assertNull(list())

        // A second start shows the stored history among the suggestions.
        device.controller.pause().stop().destroy()
        device.launch()
        device.type("exo")
        assertEquals(listOf("exotic fruit"), rows())
    }

    @Test
    fun keysMoveThroughThePopupAndBackClosesItFirst() {
        device.launch()
        open("example.com")
        open("exotic fruit")
        device.type("ex")
        // Two suggestions plus two stored opens; "weather" does not match "ex".
        assertEquals(4, rows().size)

        device.key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(list()!!.getChildAt(0).isFocused)
        device.key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(list()!!.getChildAt(1).isFocused)
        device.key(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(list()!!.getChildAt(0).isFocused)
        // Past the first row focus goes back to the field.
        device.key(KeyEvent.KEYCODE_DPAD_UP)
        // Focus goes back to the field in the activity's window, not inside the popup.
        assertTrue(field.hasWindowFocus() && field.isFocused)

        device.key(KeyEvent.KEYCODE_BACK)
        assertNull(list())
        assertFalse(main.isFinishing)
        // The first Back closed only the popup; this one finishes the activity.
        device.key(KeyEvent.KEYCODE_BACK)
        assertTrue(main.isFinishing)
    }

    @Test
    fun clickingARowStoresItAndOpensIt() {
        device.launch()
        device.type("weat")
        device.type("h")
        assertEquals(listOf("weather"), rows())
        device.click("weather")
        assertEquals(Uri.parse("https://www.google.com/search?q=weather"), device.startedIntent()!!.data)
        assertNull(list())

        device.clear()
        device.type("wea")
        // "weather" appears twice, as the stored click and as a suggestion.
        assertEquals(listOf("weather", "weather"), rows())
    }
}
