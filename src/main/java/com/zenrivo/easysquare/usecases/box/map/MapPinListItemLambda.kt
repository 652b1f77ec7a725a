/*
 * Returns null for every index after reading items at it. An out-of-range index throws.
 */
package com.zenrivo.easysquare.usecases.box.map

class MapPinListItemLambda(private val items: List<FormPin?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
