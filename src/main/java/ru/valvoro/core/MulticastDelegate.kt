/*
 * Fans one call out to every listener; the copy-on-write list iterates a snapshot, so a listener
 * may be added while a call runs.
 */
package ru.valvoro.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each call to every listener added, in the order they were added.
 */
class MulticastDelegate<T> {
    private val listeners = CopyOnWriteArrayList<T>()

    fun add(listener: T) {
        listeners.add(listener)
    }

    operator fun invoke(call: (T) -> Unit) = listeners.forEach(call)
}
