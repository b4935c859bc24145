package ru.valvoro.ctc_android_adsdk.adSettings

import android.content.Context
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature

/**
 * Settings that the caller hands to [ru.valvoro.interfaces.AdView.prepare].
 */
interface AdSettings

/**
 * Settings of an MRAID ad. [activityContext] gives the activity whose orientation the ad may set.
 */
class MraidSettings(
    val placementType: PlacementType,
    val supportedFeature: Array<SupportedNativeFeature>,
    val playVideoHandler: (String) -> Unit,
    val showUrlHandler: (String) -> Unit,
    val activityContext: () -> Context
) : AdSettings {
    /** Set by the ad view as the ad goes through its states */
    var adState: MraidState = MraidState.loading
}
