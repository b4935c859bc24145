/*
 * Shows the SDK calls in the order an app makes them and prints what happens, asserting nothing. A
 * run prints the listener and handler output, then every script that reached the page in the order
 * sent, then the overlay's skip output and counter text.
 */
package ru.valvoro.ctc_android_adsdk.example

import android.app.Activity
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import ru.valvoro.ctc_android_adsdk.R
import ru.valvoro.ctc_android_adsdk.RecordingWebView
import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewGoToContext
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlayListener
import ru.valvoro.ctc_android_adsdk.mraid.MraidView
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature
import ru.valvoro.ctc_android_adsdk.playingWebView
import ru.valvoro.ctc_android_adsdk.view.AdSDKVastViewOverlay
import ru.valvoro.ctc_android_adsdk.view.AdViewListener
import ru.valvoro.interfaces.AdView
import java.io.File

/**
 * The SDK's example, under Robolectric (no browser engine there, so the web view's part is done
 * by hand): an activity plays an MRAID ad from the HTML file given as -Dcreative, then a VAST
 * overlay takes a skip click and a counter update.
 * `mvn -q test -Dtest=SdkExample -Dcreative=src/test/resources/creative.html`
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class SdkExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = MraidView(activity)
        // The ad view goes on screen before prepare and play, just as an app would place it.
        activity.setContentView(ad)
        ad.multicast.add(object : AdViewListener {
            override fun onAdFinished(adView: AdView) = println("listener: ad finished")
        })
        // Without -Dcreative, the bundled test creative is read, with the path taken relative to
        // the working directory.
        ad.prepare(
            File(System.getProperty("creative", "src/test/resources/creative.html")).readText(),
            MraidSettings(
                PlacementType.inline,
                arrayOf(SupportedNativeFeature.InlineVideo()),
                playVideoHandler = { println("video handler: $it") },
                showUrlHandler = { println("url handler: $it") },
                activityContext = { activity }
            )
        )
        // play suspends until the ad finishes, so it runs in a GlobalScope coroutine while this
        // thread acts for the page.
        val playing = GlobalScope.async { ad.play() }

        // Returns only once play has added its web view.
        val webView = ad.playingWebView()
        val page = Shadow.extract<RecordingWebView>(webView)
        // Reports the page load as finished at the base URL that prepare used, which makes the ad
        // send its setup scripts.
        page.webViewClient.onPageFinished(webView, page.lastLoadDataWithBaseURL.baseUrl)
        // The ad decodes the url parameter and passes it to showUrlHandler, which prints it.
        page.webViewClient.shouldOverrideUrlLoading(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2Foffer")
        // close finishes the ad, so the listener prints and play returns, letting the await below
        // complete.
        page.webViewClient.shouldOverrideUrlLoading(webView, "mraid://close")
        runBlocking { playing.await() }
        println("play() returned; scripts that reached the page:")
        page.scripts.forEach { println("  $it") }

        // This overlay has no tracking listener, so the skip tap reaches only the action
        // listener's print.
        val overlay = AdSDKVastViewOverlay(activity)
        overlay.setActionListener(object : VastViewOverlayListener {
            override fun onSkip() = println("overlay: skip")
            override fun onClose() = println("overlay: close")
            override fun onGoto(context: VastViewGoToContext) = println("overlay: go to from $context")
            override fun onPlay() = println("overlay: play")
        })
        overlay.findViewById<View>(R.id.skipAdV)!!.performClick()
        // Prints the counter text for 2.5 of 5.0 seconds; VastOverlayTest shows how 1.6 seconds
        // left is displayed.
        overlay.updateCounter(2.5, 5.0)
        println("overlay counter: " + overlay.findViewById<TextView>(R.id.countdownTextV)!!.text)
    }
}
