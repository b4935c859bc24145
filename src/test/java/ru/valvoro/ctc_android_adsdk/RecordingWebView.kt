/*
 * Test support for the MRAID view: a WebView shadow that logs every script it is given, and a poll
 * that waits for play to attach its web view.
 */
package ru.valvoro.ctc_android_adsdk

import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import ru.valvoro.ctc_android_adsdk.mraid.MraidView

/** Robolectric's web view keeps the last script only; this one keeps every script, in order. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts = mutableListOf<String>()

    @Implementation
    public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Calling super keeps the shadow's last-script and callback fields, which MraidTest also
        // reads.
        super.evaluateJavascript(script, callback)
    }
}

/** Runs the main looper until [MraidView.play] has put the ad's web view on screen. */
fun MraidView.playingWebView(): WebView {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<WebView>().firstOrNull()?.let { return it }
        // check throws IllegalStateException once the ten seconds have run out. Each idle runs
        // what play posted to the main thread, and the sleep gives the coroutine's thread time to
        // run.
        check(System.currentTimeMillis() < end) { "the web view was not attached" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
