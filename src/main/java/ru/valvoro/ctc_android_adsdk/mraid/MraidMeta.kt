package ru.valvoro.ctc_android_adsdk.mraid

/**
 * What [MraidView.getMeta] returns: an MRAID ad carries no metadata of its own.
 */
class MraidMeta
