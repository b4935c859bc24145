/*
 * Common contract of the SDK's ads: prepare must be called before play, and play suspends until
 * the ad finishes.
 */
package ru.valvoro.interfaces

import ru.valvoro.core.MulticastDelegate
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.view.AdViewListener

/**
 * An ad that is prepared with its creative and settings, then played until it finishes.
 */
interface AdView {
    /** Listeners told when the ad finishes */
    val multicast: MulticastDelegate<AdViewListener>

    /**
     * The creative is untyped, so each implementation decides which form of it it accepts.
     */
    fun prepare(creative: Any?, adSettings: AdSettings)

    /** Returns once the ad has finished */
    suspend fun play()

    suspend fun getMeta(): Any

    fun release()
}
