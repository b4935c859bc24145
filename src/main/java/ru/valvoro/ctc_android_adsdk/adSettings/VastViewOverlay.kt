/*
 * Contract between the code driving a VAST video and the controls drawn over it. That code pushes
 * text, flags and progress in through the setters, and the overlay reports skip, close, go-to and
 * play taps back through the single listener given to setActionListener.
 */
package ru.valvoro.ctc_android_adsdk.adSettings

import android.view.View

/**
 * The controls drawn over a VAST video.
 */
interface VastViewOverlay {
    val view: View
    fun adLinkText(linkText: String?)
    fun adTitleText(titleText: String?)
    fun canClose(canClose: Boolean)
    fun canGoto(canGoto: Boolean)
    fun canSkip(canSkip: Boolean)
    fun isInteractive(isInteractive: Boolean)
    fun isLoading(isLoading: Boolean)
    fun isPlaying(isPlaying: Boolean)
    fun setActionListener(listener: VastViewOverlayListener?)
    fun updateCounter(current: Double, total: Double)
}

/** Where a go-to came from: the link text, or a tap anywhere on the overlay */
enum class VastViewGoToContext { Label, Fullscreen }

interface VastViewOverlayListener {
    fun onSkip()
    fun onClose()
    fun onGoto(context: VastViewGoToContext)
    fun onPlay()
}
