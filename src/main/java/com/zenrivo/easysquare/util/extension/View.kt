/*
 * Visibility helpers that hide with GONE, not INVISIBLE, so hidden views give up their layout
 * space.
 */
package com.zenrivo.easysquare.util.extension

import android.view.View

fun visible(view: View) {
    view.visibility = View.VISIBLE
}

fun gone(view: View) {
    view.visibility = View.GONE
}

fun toggleVisibility(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Renamed for the JVM because it would otherwise compile to the same static signature as
 * visible(View).
 */
@JvmName("visibleExtension")
fun View.visible() = visible(this)
