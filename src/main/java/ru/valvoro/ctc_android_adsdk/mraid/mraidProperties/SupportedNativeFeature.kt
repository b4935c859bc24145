/*
 * Models the native features an MRAID ad can be told are supported, with each subclass passing a
 * default name string to the base class.
 */
package ru.valvoro.ctc_android_adsdk.mraid.mraidProperties

/**
 * MRAID supports
 */
sealed class SupportedNativeFeature(val mraidName: String) {
    class Sms(mraidName: String = "sms"): SupportedNativeFeature(mraidName)
    class Phone(mraidName: String = "tel"): SupportedNativeFeature(mraidName)
    /**
     * Unlike the other features, Calendar and StorePicture need a String callback when built,
     * because only their name has a default.
     */
    class Calendar(mraidName: String = "calendar", val cv: (String) -> Unit): SupportedNativeFeature(mraidName)
    class StorePicture(mraidName: String = "storePicture", val method: (String) -> Unit): SupportedNativeFeature(mraidName)
    class InlineVideo(mraidName: String = "inlineVideo"): SupportedNativeFeature(mraidName)
    class Vpaid(mraidName: String = "vpaid"): SupportedNativeFeature(mraidName)
    class Location(mraidName: String = "location"): SupportedNativeFeature(mraidName)
}
