/*
 * Holds the width and height pair used for screen, max, expand and ad position sizes.
 */
package ru.valvoro.ctc_android_adsdk.mraid

data class Size(val width: Int, val height: Int)
