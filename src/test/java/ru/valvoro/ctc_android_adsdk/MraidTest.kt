/*
 * Checks the MRAID view under Robolectric, where no page runs. The tests call the web view
 * client's callbacks themselves, as the page would, and read back every script the ad sent through
 * RecordingWebView. The first test covers a whole ad from prepare to close. The second covers the
 * format of single injector calls and how read results reach their callbacks.
 */
package ru.valvoro.ctc_android_adsdk

import android.app.Activity
import android.content.pm.ActivityInfo
import android.webkit.WebView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.mraid.AdPosition
import ru.valvoro.ctc_android_adsdk.mraid.JavaScriptInjector
import ru.valvoro.ctc_android_adsdk.mraid.MraidView
import ru.valvoro.ctc_android_adsdk.mraid.Size
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.AdOrientationProperties
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature
import ru.valvoro.ctc_android_adsdk.view.AdViewListener
import ru.valvoro.interfaces.AdView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class MraidTest {

    @Test
    fun `the ad tells the page its setup, hands on the creative's commands and plays until closed`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val got = mutableListOf<String>()
        // Every handler and feature appends to got, so the order of got shows the order in which
        // the ad handed calls on.
        val settings = MraidSettings(
            PlacementType.inline,
            arrayOf(SupportedNativeFeature.Calendar { got += "calendar $it" }, SupportedNativeFeature.StorePicture { got += "picture $it" }),
            playVideoHandler = { got += "video $it" },
            showUrlHandler = { got += "open $it" },
            activityContext = { activity }
        )
        val ad = MraidView(activity)
        activity.setContentView(ad)
        ad.multicast.add(object : AdViewListener {
            override fun onAdFinished(adView: AdView) { got += "finished" }
        })
        ad.prepare(javaClass.getResource("/creative.html")!!.readText(), settings)
        // play suspends until the ad closes, so it runs in its own coroutine while this thread
        // plays the page's part.
        val playing = GlobalScope.async { ad.play() }
        val webView = ad.playingWebView()
        val page = Shadow.extract<RecordingWebView>(webView)
        // The creative is loaded under the asset base URL, and the next line checks that the
        // assets there hold an mraid.js defining window.mraid.
        assertEquals("file:///android_asset/", page.lastLoadDataWithBaseURL.baseUrl)
        assertTrue(activity.assets.open("mraid.js").reader().readText().contains("window.mraid"))

        val client = page.webViewClient
        // Reports the page load as finished, which makes the ad send the setup scripts checked
        // next.
        client.onPageFinished(webView, "file:///android_asset/")
        // Each script is cut down to its call name: "mraid." and the trailing ";" are removed, and
        // a "(" followed by a digit ends the name. So "mraid.setMaxSize(320, 480);" becomes
        // "setMaxSize" whatever the screen, while "setPlacementType('inline')" keeps its quoted
        // argument. There is one setSupports call per feature, in the settings' array order.
        assertEquals(
            listOf("setPlacementType('inline')", "setSupports('calendar', true)", "setSupports('storePicture', true)",
                "fireStateChangeEvent('default')", "setScreenSize", "setMaxSize", "setExpandSize", "setCurrentPosition",
                "setDefaultPosition", "fireReadyEvent()", "fireViewableChangeEvent(true)"),
            page.scripts.map { it.removePrefix("mraid.").removeSuffix(";").replace(Regex("\\(\\d.*"), "") }
        )

        fun command(url: String) = client.shouldOverrideUrlLoading(webView, url)
        // An open with no url parameter is declined, and as got shows, nothing reaches
        // showUrlHandler.
        assertFalse(command("mraid://open"))
        assertTrue(command("mraid://open?url=https%3A%2F%2Fexample.com%2F"))
        command("mraid://playVideo?url=clip.mp4")
        command("mraid://createCalendarEvent?event=%7B%22summary%22%3A%22Sale%22%7D")
        command("mraid://storePicture?url=pic.png")
        // The orientation is applied to the activity given by activityContext, and landscape maps
        // to SCREEN_ORIENTATION_LANDSCAPE.
        command("mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertFalse(playing.isCompleted)

        assertTrue(command("mraid://close"))
        // The timeout makes a play that never returns fail the test instead of hanging it.
        runBlocking { withTimeout(10_000) { playing.await() } }
        // The handlers ran in command order, and the listener was told the ad finished after all
        // of them.
        assertEquals(
            listOf("open https://example.com/", "video clip.mp4", "calendar {\"summary\":\"Sale\"}", "picture pic.png", "finished"),
            got
        )
        assertEquals(MraidState.hidden, settings.adState)
        assertEquals("mraid.fireStateChangeEvent('hidden');", page.scripts.last())
    }

    @Test
    fun `the injector evaluates each call and hands read results to their callbacks`() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val page = Shadow.extract<RecordingWebView>(webView)
        val injector = JavaScriptInjector(webView)

        injector.setCurrentPosition(AdPosition(1, 2, Size(300, 250)))
        injector.setOrientationProperties(AdOrientationProperties(false, "portrait"))
        injector.open("https://example.com/")
        // Integer arguments go in bare and strings go in single quotes; the orientation call
        // embeds the string form of AdOrientationProperties.
        assertEquals(
            listOf("mraid.setCurrentPosition(1, 2, 300, 250);",
                "mraid.setOrientationProperties({allowOrientationChange: false, forceOrientation: 'portrait'})",
                "mraid.open('https://example.com/');"),
            page.scripts
        )

        var state: MraidState? = null
        injector.getState { state = it }
        assertEquals("mraid.getState();", page.lastEvaluatedJavascript)
        // evaluateJavascript returns its results JSON-encoded, so the quotes are stripped before
        // getState maps the name to MraidState.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"expanded\"")
        assertEquals(MraidState.expanded, state)

        var version: String? = null
        injector.getVersion { version = it }
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"2.0\"")
        assertEquals("2.0", version)
    }
}
