/*
 * Names the MRAID states and placement types exactly as the ad script spells them, and formats
 * orientation properties for passing into that script.
 */
package ru.valvoro.ctc_android_adsdk.mraid.mraidProperties

/** MRAID ad states, named as the page names them */
enum class MraidState { loading, default, expanded, resized, hidden }

/** MRAID placement types, named as the page names them */
enum class PlacementType { inline, interstitial }

/**
 * The string form is a JavaScript object literal, as the script takes it.
 *
 * @param forceOrientation portrait, landscape or none
 */
data class AdOrientationProperties(val allowOrientationChange: Boolean, val forceOrientation: String) {
    /**
     * E.g. (false, "portrait") becomes {allowOrientationChange: false, forceOrientation:
     * 'portrait'}.
     */
    override fun toString() =
        "{allowOrientationChange: $allowOrientationChange, forceOrientation: '$forceOrientation'}"
}
