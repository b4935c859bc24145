/*
 * Drives the MRAID object inside an ad WebView by building JavaScript calls from Kotlin values and
 * running each one through a single private evaluate helper. Setter and event methods only push
 * data into the page, while the getters pass a callback that receives the script's result as a
 * string. On devices older than KitKat the script is loaded as a javascript: URL instead, so no
 * result comes back and callbacks are never invoked.
 */
package ru.valvoro.ctc_android_adsdk.mraid

import android.os.Build
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebView
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.AdOrientationProperties
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature

class JavaScriptInjector(private val webView: WebView) {
    private val tag = "JavaScriptInjector"

    fun setPlacementType(type: PlacementType) = evaluate("mraid.setPlacementType('$type');")

    /**
     * Example: AdPosition(10, 20, Size(300, 250)) becomes mraid.setDefaultPosition(10, 20, 300,
     * 250);.
     */
    fun setDefaultPosition(position: AdPosition) = with(position) {
        evaluate("mraid.setDefaultPosition($left, $top, ${size.width}, ${size.height});")
    }

    fun getCurrentPosition(callback: ((String) -> Unit)?) = evaluate("mraid.getCurrentPosition();", callback)

    fun setCurrentPosition(position: AdPosition) = with(position) {
        evaluate("mraid.setCurrentPosition($left, $top, ${size.width}, ${size.height});")
    }

    fun setExpandSize(size: Size) = evaluate("mraid.setExpandSize(${size.width}, ${size.height});")

    /**
     * With the default empty url the script becomes mraid.expand('');.
     */
    fun expand(url: String = "") = evaluate("mraid.expand('$url');")

    fun close() = evaluate("mraid.close();")

    fun getVersion(callback: ((String) -> Unit)?) = evaluate("mraid.getVersion();", callback)

    fun open(url: String) = evaluate("mraid.open('$url');")

    fun setScreenSize(size: Size) = evaluate("mraid.setScreenSize(${size.width}, ${size.height});")

    fun setMaxSize(size: Size) = size.run {
        Log.d(tag, "maxSize: width = $width-height = $height")
        evaluate("mraid.setMaxSize($width,$height);")
    }

    fun getMaxSize(callback: ((String) -> Unit)?) = evaluate("mraid.getMaxSize();", callback)

    fun fireReadyEvent() = evaluate("mraid.fireReadyEvent();")

    fun setState(state: MraidState) {
        Log.d(tag, "changeState: ${state.name}")
        evaluate("mraid.fireStateChangeEvent('$state');")
    }

    fun fireViewableChangeEvent(flag: Boolean) = evaluate("mraid.fireViewableChangeEvent($flag);")

    fun setOrientationProperties(prop: AdOrientationProperties) =
        evaluate("mraid.setOrientationProperties($prop)")

    /**
     * Sends one setSupports call per feature, using each feature's mraidName, and sends nothing
     * when no features are passed.
     */
    fun setSupportedFeature(vararg features: SupportedNativeFeature) = features.forEach {
        evaluate("mraid.setSupports('${it.mraidName}', true);")
    }

    fun setInfoLogLvl() = evaluate("mraid.logLevel = mraid.LogLevelEnum.INFO;")

    /**
     * The result string must match an MraidState constant name exactly, otherwise valueOf throws
     * an IllegalArgumentException inside the callback.
     */
    fun getState(callback: (MraidState) -> Unit) {
        evaluate("mraid.getState();") { callback(MraidState.valueOf(it)) }
    }

    /**
     * A null callback still runs the script but discards its result.
     */
    private fun evaluate(script: String, callback: ((String) -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Results come back JSON-encoded, so surrounding quotes are stripped
            webView.evaluateJavascript(script, ValueCallback<String> {
                callback?.invoke(it.replace("\"", ""))
            })
        } else {
            webView.loadUrl("javascript: $script")
        }
    }
}
