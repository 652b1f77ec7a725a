/*
 * Builds a list key by passing the index and the item at that index to the supplied key function.
 */
package com.zenrivo.easysquare.usecases.box.map

class MapPinListKeyLambda(
    private val key: (index: Int, item: Any?)->Any,
    private val items: List<FormPin?>
) : Function1<Int, Any> {
    override fun invoke(index: Int) : Any {
        return key(index, items[index])
    }
}
