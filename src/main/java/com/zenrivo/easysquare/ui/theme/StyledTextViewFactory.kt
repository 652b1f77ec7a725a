/*
 * Function object that creates a default TextView for any given Context.
 */
package com.zenrivo.easysquare.ui.theme

import android.content.Context
import android.widget.TextView

internal object StyledTextViewFactory : (Context) -> TextView {
    override fun invoke(context: Context): TextView = TextView(context)
}
