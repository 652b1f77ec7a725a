/*
 * Null never matches, and the regex must match the whole value.
 */
package com.zenrivo.easysquare.util

object ValidationUtils {

    fun isValid(value: String?, regex: String): Boolean = value != null && Regex(regex).matches(value)
}
