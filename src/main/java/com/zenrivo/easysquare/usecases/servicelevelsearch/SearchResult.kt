/*
 * One dropdown row: a type label and a title string.
 */
package com.zenrivo.easysquare.usecases.servicelevelsearch

data class SearchResult(
        val cType: String,
        val cTitle: String)
