/*
 * Hosts an MRAID ad creative in a WebView inside a FrameLayout and exposes it through the AdView
 * contract. prepare stores the HTML and settings, builds the WebView and its JavaScriptInjector,
 * starts loading, and sets the state to default. play then attaches the WebView on the main thread
 * and suspends until close sends a value on the channel. Once the page finishes,
 * AdSdkWebViewClient pushes the initial MRAID properties to the creative and turns its navigations
 * into native actions. The ad state lives in mraidSettings and is mirrored to JavaScript through
 * the adState setter, so prepare must run before play, close or any WebView callback.
 */
package ru.valvoro.ctc_android_adsdk.mraid

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import ru.valvoro.core.MulticastDelegate
import ru.valvoro.ctc_android_adsdk.R
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature
import ru.valvoro.ctc_android_adsdk.view.AdViewListener
import ru.valvoro.extensions.px2Dp
import ru.valvoro.interfaces.AdView

class MraidView(context: Context) : FrameLayout(context), AdView {

    private lateinit var webView: WebView
    private lateinit var jsInjector: JavaScriptInjector
    /**
     * Used only as a signal: the receiver drops the Boolean. Conflation keeps at most one pending
     * value.
     */
    private val channel: Channel<Boolean> = Channel(Channel.CONFLATED)
    // Job that completes once the ad signals close through the channel
    private val job: Job by lazy {
        // The lazy block launches this coroutine on first access, which is play's join. If close
        // ran before that, the buffered value makes receive return at once.
        GlobalScope.launch {
            channel.receive()
        }
    }
    override val multicast: MulticastDelegate<AdViewListener> = MulticastDelegate()
    private var html = ""
    /**
     * Assigned in prepare. Reading it earlier, from close or a client callback, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mraidSettings: MraidSettings

    init {
        // With attachToRoot true, the inflated layout's views become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_mraid_v, this,  true)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        id = View.generateViewId()
    }

    /**
     * Reads the view's lateinit webView, jsInjector and mraidSettings, so it must only receive
     * callbacks after prepare.
     */
    internal class AdSdkWebViewClient(
        private val mraidView: MraidView
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            mraidView.webView.visibility = View.VISIBLE
            super.onPageFinished(view, url)
            val injector = mraidView.jsInjector
            // All properties are pushed before fireReadyEvent, so the creative can read them when
            // its ready handler runs.
            injector.setPlacementType(mraidView.mraidSettings.placementType)
            injector.setSupportedFeature(*mraidView.mraidSettings.supportedFeature)
            injector.setState(mraidView.adState)
            // Screen and expand sizes both use the whole display, while the maximum size uses the
            // parent's current size.
            injector.setScreenSize(mraidView.displaySize)
            injector.setMaxSize(mraidView.selfSize)
            injector.setExpandSize(mraidView.displaySize)
            // Current and default positions are both reported at the origin with the parent's
            // size. This size is 0 x 0 if layout has not happened yet.
            injector.setCurrentPosition(AdPosition(
                0,
                0,
                mraidView.selfSize
            ))
            injector.setDefaultPosition(AdPosition(
                0,
                0,
                mraidView.selfSize
            ))
            injector.fireReadyEvent()
            injector.fireViewableChangeEvent(true)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = Uri.parse(url)
            return when (uri.authority) {
                "close" -> {
                    mraidView.close()
                    true
                }
                "open" -> {
                    // When the "url" parameter is missing, this returns false and the WebView
                    // loads the navigation itself.
                    uri.getQueryParameter("url")?.let {
                        mraidView.showUrl(it)
                        true
                    } ?: false
                }
                "expand" -> {
                    true
                }
                "createCalendarEvent" -> {
                    // Only the first Calendar feature is used, and it gets an empty string when
                    // "event" is absent. With no such feature configured nothing runs, but the
                    // navigation is still consumed.
                    mraidView.mraidSettings.supportedFeature
                        .filterIsInstance<SupportedNativeFeature.Calendar>()
                        .firstOrNull()?.cv?.invoke(uri.getQueryParameter("event") ?: "")
                    true
                }
                "storePicture" -> {
                    mraidView.mraidSettings.supportedFeature
                        .filterIsInstance<SupportedNativeFeature.StorePicture>()
                        .firstOrNull()?.method?.invoke(uri.getQueryParameter("url") ?: "")
                    true
                }
                "playVideo" -> {
                    mraidView
                        .mraidSettings
                        .playVideoHandler
                        .invoke(uri.getQueryParameter("url") ?: "")
                    true
                }
                "setOrientationProperties" -> {
                    mraidView.setOrientationProperties(uri.getQueryParameter("forceOrientation"))
                    true
                }
                else -> {
                    false
                }
            }

        }
    }

    /**
     * The adState setter also sends the hidden state to JavaScript. While attached, the WebView's
     * parent is this view, so every child is removed before the listeners are told.
     */
    private fun finishAd() {
        webView.stopLoading()
        adState = MraidState.hidden
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeAllViews()
        }
        multicast { it.onAdFinished(this) }
    }

    private fun showUrl(url: String) {
        mraidSettings.showUrlHandler.invoke(url)
    }

    private fun loadHtml() {
        // This base URL makes relative paths in the creative resolve against the app's assets. No
        // encoding or history URL is passed.
        webView.loadDataWithBaseURL(
            "file:///android_asset/",
            html,
            "text/html",
            null,
            null
        )
    }

    private fun createWebView() {
        // Each prepare call replaces any earlier WebView instance.
        webView = WebView(context)
        webView.clearCache(true)
        webView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.isScrollContainer = false
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = AdSdkWebViewClient(this)
        webView.id = View.generateViewId()
        //set params
        webView.settings.apply {
            javaScriptEnabled = true
            // The media-gesture and file-URL flags are set only above API 16.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlaybackRequiresUserGesture = false
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
            }
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportZoom(false)
            domStorageEnabled = true
            allowFileAccess = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mediaPlaybackRequiresUserGesture = false
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                setSupportMultipleWindows(true)
            }
        }
    }

    /**
     * Reads the full default display size in pixels, converts each axis with px2Dp, and truncates
     * it to an Int.
     */
    private val displaySize: Size
        get() {
            val window = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = window.defaultDisplay
            val size = Point()
            display.getSize(size)
            return Size(
                px2Dp(context, size.x).toInt(),
                px2Dp(context, size.y).toInt()
            )
        }

    /**
     * Falls back to 0 for each axis when the parent is missing or is not a ViewGroup.
     */
    private val selfSize: Size
        get() =
            Size(
                px2Dp(context, (parent as? ViewGroup)?.width ?: 0).toInt(),
                px2Dp(context, (parent as? ViewGroup)?.height ?: 0).toInt()
            )

    private fun resize() {

    }

    /**
     * The setter needs jsInjector to be initialised. prepare writes mraidSettings.adState
     * directly, so its default state is not sent to JavaScript.
     */
    private var adState: MraidState
        get() = mraidSettings.adState
        set(value) {
            mraidSettings.adState = value
            jsInjector.setState(value)
        }


    /**
     * Cases are checked in order. Loading, and default on non-interstitial placements, finish the
     * ad. A default interstitial or an expanded ad calls expand, and a resized one calls resize.
     * Hidden finishes again. Every branch then signals the channel, which releases play.
     */
    internal fun close() {
        when {
            adState == MraidState.loading -> finishAd()
            adState == MraidState.default && mraidSettings.placementType != PlacementType.interstitial -> finishAd()
            adState != MraidState.hidden -> {
                when {
                    adState == MraidState.default || adState == MraidState.expanded -> {
                        expand()
                    }
                    adState == MraidState.resized -> {
                        resize()
                    }
                }
            }
            adState == MraidState.hidden -> finishAd()
        }
        // The channel keeps the latest value until the receiver in job takes it, so this send
        // never waits, and a second close leaves nothing suspended.
        GlobalScope.launch { channel.send(false) }
    }

    private fun expand() {

    }

    /**
     * Set the activity orientation to landscape, portrait or none
     *
     * @param aOrientation one of portrait, landscape or none
     */
    private fun setOrientationProperties(aOrientation: String?) {
        // A null value counts as "none", and any unrecognised string also leads to the unspecified
        // orientation. The cast throws ClassCastException if activityContext returns anything
        // other than an Activity.
        when (aOrientation ?: "none") {
            "portrait" -> {
                (mraidSettings.activityContext.invoke() as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return
            }
            "landscape" -> {
                (mraidSettings.activityContext.invoke() as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                return
            }
            else -> {
                (mraidSettings.activityContext.invoke() as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                return
            }
        }
    }

    /**
     * Needs prepare to have created webView. After destroy, the WebView must not be used again.
     */
    override fun release() {
        removeView(webView)
        webView.destroy()
    }

    override suspend fun getMeta(): Any = MraidMeta()

    /**
     * Removes the WebView along with any other children before the base class handles detachment.
     */
    override fun onDetachedFromWindow() {
        removeAllViews()
        super.onDetachedFromWindow()
    }

    override suspend fun play() {
        // View changes must happen on the main thread, whatever dispatcher play is called from.
        withContext(Dispatchers.Main) {
            // The WebView is attached only for the visible MRAID states. In loading or hidden
            // state, play just waits.
            if (adState == MraidState.default ||
                adState == MraidState.expanded ||
                adState == MraidState.resized
            ) {
                addView(webView)
            }
        }
        // Suspends until close sends on the channel. A close made before play is still seen
        // because the value stays buffered.
        job.join()
    }

    override fun prepare(
        creative: Any?,
        adSettings: AdSettings
    ) {
        // Throws ClassCastException if creative is not a String or adSettings is not
        // MraidSettings.
        html = creative as String
        mraidSettings = adSettings as MraidSettings
        createWebView()
        // Must follow createWebView because the injector wraps the new WebView, and must precede
        // loadHtml so onPageFinished finds it.
        jsInjector = JavaScriptInjector(webView)
        loadHtml()
        // Runs before the asynchronous onPageFinished callback, so that callback reports the
        // default state.
        mraidSettings.adState = MraidState.default
    }
}
