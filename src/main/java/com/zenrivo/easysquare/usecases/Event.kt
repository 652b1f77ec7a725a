/*
 * Wraps a value so getContentIfNotHandled returns it only once, then null, while peekContent
 * always returns it.
 */
package com.zenrivo.easysquare.usecases

open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
