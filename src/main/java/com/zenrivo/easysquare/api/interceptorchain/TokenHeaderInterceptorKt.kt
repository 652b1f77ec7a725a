/*
 * Shared path separator used to turn path constants into single URL segments.
 */
package com.zenrivo.easysquare.api.interceptorchain

const val slashSeparator = "/"
