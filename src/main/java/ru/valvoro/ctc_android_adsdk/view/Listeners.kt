/*
 * Callbacks out of the SDK's views: one for an ad that has finished, and one for overlay taps
 * passed on for tracking.
 */
package ru.valvoro.ctc_android_adsdk.view

import ru.valvoro.interfaces.AdView

interface AdViewListener {
    fun onAdFinished(adView: AdView)
}

/** Sends the overlay's ad events to the tracking services */
interface OverlayTrackingListener {
    fun trackOnSkip()
    fun trackOnClose()
    fun trackGoTo()
    fun trackOnPlay()
}
