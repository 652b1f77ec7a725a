package com.zenrivo.easysquare.util.extension

import android.view.View
import android.widget.TextView

/**
 * Shows the text, or hides the view when there is none.
 */
fun TextView.setTextOrHide(value: String?) {
    text = value
    visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
}
