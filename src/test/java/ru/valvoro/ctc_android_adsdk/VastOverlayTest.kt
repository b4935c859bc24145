/*
 * Checks the overlay through its real views, found by id. Every control tap must reach the action
 * listener before the tracking listener. The counter and flag setters must change the matching
 * views.
 */
package ru.valvoro.ctc_android_adsdk

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewGoToContext
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlayListener
import ru.valvoro.ctc_android_adsdk.view.AdSDKVastViewOverlay
import ru.valvoro.ctc_android_adsdk.view.OverlayTrackingListener

@RunWith(RobolectricTestRunner::class)
class VastOverlayTest {
    /**
     * JUnit builds a new test object for each test, so every test gets a fresh overlay and a fresh
     * event list.
     */
    private val overlay = AdSDKVastViewOverlay(RuntimeEnvironment.getApplication())
    private val events = mutableListOf<String>()

    private fun view(id: Int) = overlay.findViewById<View>(id)!!

    @Test
    fun `clicks reach the action and tracking listeners`() {
        overlay.setActionListener(object : VastViewOverlayListener {
            override fun onSkip() { events += "skip" }
            override fun onClose() { events += "close" }
            override fun onGoto(context: VastViewGoToContext) { events += "goto $context" }
            override fun onPlay() { events += "play" }
        })
        overlay.setTrackingListener(object : OverlayTrackingListener {
            override fun trackOnSkip() { events += "track skip" }
            override fun trackOnClose() { events += "track close" }
            override fun trackGoTo() { events += "track goto" }
            override fun trackOnPlay() { events += "track play" }
        })

        // The controls are clicked in skip, close, link, play order, which the expected list
        // mirrors pair by pair.
        for (id in listOf(R.id.skipAdV, R.id.closeAdV, R.id.openAdV, R.id.playButtonV)) {
            view(id).performClick()
        }
        // A tap on the overlay itself is a Fullscreen go-to, and the expected list has no tracking
        // entry for it.
        overlay.performClick()

        assertEquals(
            listOf("skip", "track skip", "close", "track close", "goto Label", "track goto", "play", "track play",
                "goto Fullscreen"),
            events
        )
    }

    @Test
    fun `the counter shows the whole seconds left and the controls follow their flags`() {
        val counter = view(R.id.countdownTextV) as TextView
        // 5.0 − 3.4 leaves 1.6 seconds, which is shown as 1, in the singular; at 0.0, all 5
        // seconds remain.
        overlay.updateCounter(3.4, 5.0)
        assertEquals("Skip in 1 second", counter.text.toString())
        overlay.updateCounter(0.0, 5.0)
        assertEquals("Skip in 5 seconds", counter.text.toString())

        overlay.isPlaying(true)
        assertEquals(View.GONE, view(R.id.playButtonV).visibility)
        // canSkip switches the skip control between VISIBLE and GONE, just as isPlaying(true) sets
        // the play button to GONE.
        overlay.canSkip(true)
        assertEquals(View.VISIBLE, view(R.id.skipAdV).visibility)
        overlay.canSkip(false)
        assertEquals(View.GONE, view(R.id.skipAdV).visibility)
    }
}
