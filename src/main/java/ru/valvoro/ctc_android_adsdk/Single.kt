/*
 * Awaits deferreds one at a time, in order; once a value fails the condition, the deferreds after
 * it are never awaited.
 */
package ru.valvoro.ctc_android_adsdk

import kotlinx.coroutines.Deferred

/**
 * Awaits the next deferred value. While [condition] holds for a value, the following
 * deferreds are tried, falling back to that value if none of them yields one.
 */
suspend fun <U> Iterator<Deferred<U?>>.single(condition: (U) -> Boolean): U? {
    if (!hasNext()) return null
    // A null result ends the search, so the caller falls back to its own value.
    val result = next()?.await() ?: return null
    // With it < 5, the values 1, 2, 7 give 7, while 1, 2 alone give 2.
    return if (condition(result)) single(condition) ?: result else result
}
