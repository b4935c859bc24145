package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.vast_overlay_v.view.*

import ru.valvoro.ctc_android_adsdk.R
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewGoToContext
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlayListener

/**
 * Класс для работы и управления вью оверлея [VastView].
 */
open class AdSDKVastViewOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : FrameLayout(context, attrs, defStyleAttr),
    VastViewOverlay
{

    /** Вьюшка оверлей, которая представляет лэйаут для видео плеера */
    override val view: View = this

    private var listener: VastViewOverlayListener? = null
    /** Instance [OverlayTrackingListener] для сервисов трекинга (отправка событий рекламы: Skip, Close, Play, Goto) */
    private var trackingListener: OverlayTrackingListener? = null

    init {
        // This must run before the listeners below. The synthetic view references resolve against
        // the children that this inflation attaches to the overlay.
        LayoutInflater.from(context).inflate(R.layout.vast_overlay_v, this, true)

        // Either listener may be unset. A null one is skipped, so a click with neither set does
        // nothing.
        skipAdV.setOnClickListener {
            listener?.onSkip()
            trackingListener?.trackOnSkip()
        }

        closeAdV.setOnClickListener {
            listener?.onClose()
            trackingListener?.trackOnClose()
        }

        openAdV.setOnClickListener {
            listener?.onGoto(VastViewGoToContext.Label)
            trackingListener?.trackGoTo()
        }

        playButtonV.setOnClickListener {
            listener?.onPlay()
            trackingListener?.trackOnPlay()
        }

        // This handles taps on the overlay outside the child controls. It reports Fullscreen and,
        // unlike the link, sends no tracking event. Setting it also makes the overlay clickable
        // until isInteractive(false).
        setOnClickListener {
            listener?.onGoto(VastViewGoToContext.Fullscreen)
        }

    }

    /**
     * Устанавливает текст ссылки на целевую страницу рекламы
     * @param linkText [String?]
     */
    override fun adLinkText(linkText: String?) {
        openAdV.text = linkText
    }

    /**
     * Устанавливает заголовок рекламы
     * @param titleText [String?]
     */
    override fun adTitleText(titleText: String?) {
        adTitleV.text = titleText
    }

    /**
     * Задает видимость кнопки закрытия
     * @param canClose [Boolean]
     */
    override fun canClose(canClose: Boolean) = setVisibleOrGone(closeAdV, canClose)

    /**
     * Задает видимость ссылки на целевую страницу рекламы
     * @param canGoto [Boolean]
     */
    override fun canGoto(canGoto: Boolean) = setVisibleOrGone(openAdV, canGoto)

    /**
     * Задает видимость кнопки skip
     * @param canSkip [Boolean]
     */
    override fun canSkip(canSkip: Boolean) = setVisibleOrGone(skipAdV, canSkip)

    /**
     * Делает оверлей нажимаемым.
     * При неинтерактивном состояние возможность нажатия блокируется.
     * @param isInteractive [Boolean] - true устанавливает интерактивный стейт
     */
    override fun isInteractive(isInteractive: Boolean) {
        // This blocks only the overlay's own fullscreen tap. The child buttons keep their own
        // click listeners.
        this.isClickable = isInteractive
    }

     /**
     * Показывает крутящийся лоадер
     * @param isLoading [Boolean] - true делает видимым прогрессбар, false - скрывает его
     */
    override fun isLoading(isLoading: Boolean) =
        setVisibleOrGone(progressBarV, isLoading)

     /**
     * Отображает/скрывает кнопку Play
     * @param isPlaying [Boolean] - true скрывает кнопку Play, false - показывает её
     */
    override fun isPlaying(isPlaying: Boolean) =
        setVisibleOrGone(playButtonV, isPlaying.not())

    /**
     * Устанавливает слушателя [VastViewOverlayListener], который обрабатывает события нажатия
     * от UI-элементов управления самого оверлея
     * @param listener [VastViewOverlayListener]
     */
    override fun setActionListener(listener: VastViewOverlayListener?) {
        // Passing null detaches the listener, and control clicks then reach only tracking.
        this.listener = listener
    }

    /**
     * Заполняет instance [OverlayTrackingListener] для сервисов трекинга (отправка событий рекламы: Skip, Close, Play, Goto)
     * @param trackingListener [OverlayTrackingListener]
     */
    fun setTrackingListener(trackingListener: OverlayTrackingListener) { this.trackingListener = trackingListener }

    /**
     * Обновляет счетчик до возможности скипа рекламы
     * @param current [Double] - текущее время в секундах
     * @param total [Double] - время в секундах до возможности скипа
     */
    override fun updateCounter(current: Double, total: Double) {
        // toInt truncates toward zero. For example, total 5.0 and current 3.4 give 1.6, which is
        // shown as 1. The same secondsLeft picks the plural form and fills the format.
        val secondsLeft = (total - current).toInt()
        countdownTextV?.apply {
            text = resources.getQuantityString(R.plurals.seconds, secondsLeft, secondsLeft)
        }
    }

}

/**
 * Показывает вью при [isVisible] == true, иначе скрывает её (GONE)
 */
fun setVisibleOrGone(view: View, isVisible: Boolean) {
    // GONE also frees the view's layout space.
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}
