/*
 * The app's Material theme for Compose, plus a helper that turns a styled string resource into an
 * AnnotatedString. The theme mixes resource colors with EsqColors on top of lightColors' defaults.
 * The helper copies bold, italic and underline spans onto the plain text by index.
 */
package com.zenrivo.easysquare.ui.theme

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.zenrivo.easysquare.R
import androidx.compose.material.Typography as MaterialTypography

/** Material's default type scale (body1 16sp, body2 14sp); both spellings are in use. */
val typography = MaterialTypography()

/**
 * Colors not listed here keep lightColors' defaults; the shapes come from Shapes.
 */
@Composable
fun EasySquareComposeTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.color_primary),
            onPrimary = colorResource(R.color.color_on_primary),
            secondary = EsqColors.secondary,
            background = EsqColors.background,
            onSurface = colorResource(R.color.color_on_surface),
        ),
        typography = typography,
        shapes = Shapes,
        content = content
    )
}

/** A string resource with its bold, italic and underline styling kept. */
@Composable
fun annotatedStringResource(id: Int): AnnotatedString {
    // getText, unlike getString, keeps the resource's spans.
    val text = LocalContext.current.resources.getText(id)
    return buildAnnotatedString {
        // The plain text goes in first, and the styles are then applied by index, which line up
        // because the text is the same.
        append(text.toString())
        if (text is Spanned) {
            for (span in text.getSpans(0, text.length, Any::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                when {
                    // Bold is tested first, so a BOLD_ITALIC span (style 3, and 3 and 1 is not 0)
                    // gets only bold and never reaches the italic branch.
                    span is StyleSpan && span.style and Typeface.BOLD != 0 -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                    span is StyleSpan && span.style and Typeface.ITALIC != 0 -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                    // Spans of any other kind are dropped.
                    span is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                }
            }
        }
    }
}
