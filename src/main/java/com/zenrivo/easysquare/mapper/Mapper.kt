/*
 * Generic one-way conversion from an input type E to a result D.
 */
package com.zenrivo.easysquare.mapper

interface Mapper<E, D> {
    fun map(input: E): D
}
