/*
 * Checks single on deferreds that are complete from the start, so each await returns at once.
 */
package ru.valvoro.ctc_android_adsdk

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SingleTest {
    /**
     * Each value, null included, becomes an already completed deferred, in the order given.
     */
    private fun results(vararg values: Int?) = values.map { CompletableDeferred(it) }.iterator()

    @Test
    fun `takes the first value the condition rejects, else falls back to the last it held for`() = runBlocking {
        assertEquals(7, results(1, 2, 7, 3).single { it < 5 })
        assertEquals(2, results(1, 2).single { it < 5 })
        // a null result ends the search
        assertEquals(1, results(1, null, 7).single { it < 5 })
        assertNull(results().single { it < 5 })
    }
}
