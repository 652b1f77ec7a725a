/*
 * Reusable Compose widgets for checkboxes, buttons, error icons and HTML or styled text, all
 * tinted from the app's color resources. The checkbox rows delegate the toggle to EsqCheckbox,
 * which picks a round or square box and keeps a local copy of the checked state keyed on the
 * caller's value. The box redraws right away on a tap and reports the new value upward. A later
 * change of `checked` from the caller replaces that local copy. The two TextView wrappers at the
 * end render CharSequence and HTML content that Compose Text does not take directly.
 */
package com.zenrivo.easysquare.ui.theme

import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.zenrivo.easysquare.R

@Composable
fun CheckboxWithText(
    text: String,
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
) {
    var isChecked by remember { mutableStateOf(checked) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The box draws the `checked` parameter, not `isChecked`, so it only flips once the caller
        // passes back the value it received in onCheckedChanged.
        Checkbox(
            checked = checked,
            onCheckedChange = { isChecked = it; onCheckedChanged(it) },
            colors = CheckboxDefaults.colors(
                checkedColor=colorResource(R.color.colorPrimary),
                uncheckedColor=colorResource(R.color.colorPrimary),
                checkmarkColor=colorResource(R.color.color_on_primary),
            )
        )
        Text(text=text, color = colorResource(R.color.color_on_surface))
    }
}

@Composable
fun CheckboxWithTextAndError(
    id: Int,
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    isError: Boolean = false,
    isRound: Boolean = true
) {
    // Keying remember on `checked` rebuilds this state whenever the caller passes a different
    // value, so the caller's value wins over any earlier local toggle.
    var isChecked by remember(checked) { mutableStateOf(checked) }

    Row(verticalAlignment = Alignment.CenterVertically) {
        EsqCheckbox(isChecked, { onCheckedChanged(it) }, isRound)
        Text(
            text = annotatedStringResource(id),
            color = colorResource(R.color.color_on_surface),
            style = typography.body1,
            modifier = Modifier.weight(0.8f),
        )
        // When isError is false, ErrorIcon emits nothing, so the text is the only weighted child
        // and takes all the width left after the checkbox and spacer.
        ErrorIcon(isError, modifier = Modifier
            .size(EsqSizes.iconSize)
            .weight(0.1f))
        Spacer(modifier = Modifier
            .size(15.dp)
        )
    }
}

@Composable
fun CheckboxWithLinkAndError(
    id: Int,
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    onLinkClicked: () -> Unit,
    isError: Boolean = false,
    isRound: Boolean = true
) {
    var isChecked by remember(checked) { mutableStateOf(checked) }

    Row(verticalAlignment = Alignment.CenterVertically) {
        EsqCheckbox(isChecked, { onCheckedChanged(it) }, isRound)
        // The click handler covers the whole text, not one linked span, so a tap anywhere on the
        // label calls onLinkClicked and leaves the checkbox unchanged.
        Text(text=annotatedStringResource(id),
            color = colorResource(R.color.color_on_surface),
            style = typography.body1,
            modifier = Modifier.weight(0.8f)
                .clickable { onLinkClicked() })
        ErrorIcon(isError, modifier = Modifier
            .size(EsqSizes.iconSize)
            .weight(0.1f))
        Spacer(modifier = Modifier.size(15.dp))
    }
}

@Composable
fun EsqCheckbox(checked: Boolean, onCheckedChanged: (Boolean) -> Unit, isRound: Boolean = true) {
    // Both branches toggle this local copy and report the toggled value, so the box redraws
    // without waiting for the caller. For example, checked=false and a tap give isChecked=true and
    // onCheckedChanged(true). If the caller then passes true, the key changes and the state is
    // rebuilt as true.
    var isChecked by remember(checked) { mutableStateOf(checked) }
    if(isRound) {
        EsqCheckboxRound(isChecked, {
            isChecked = !isChecked;
            onCheckedChanged(isChecked)
        })
    } else {
        EsqCheckboxSquare(isChecked, {
            isChecked = !isChecked;
            onCheckedChanged(isChecked)
        })
    }
}

@Composable
fun EsqCheckboxSquare(checked: Boolean, onCheckedChanged: (Boolean) -> Unit) {
    var isChecked by remember { mutableStateOf(checked) }
    // The outer Box reserves the iconClickSize area and the smaller checkbox is centered inside
    // it. Only the Checkbox itself handles the tap.
    Box(modifier = Modifier.size(EsqSizes.iconClickSize)) {
        // onCheckedChange receives the negation of the displayed `checked`. When called from
        // EsqCheckbox, that value matches the local toggle there, because the two start in sync.
        Checkbox(
            checked = checked,
            onCheckedChange = { isChecked = it; onCheckedChanged(it) },
            modifier = Modifier
                .size(EsqSizes.iconSize)
                .align(Alignment.Center),
            colors = CheckboxDefaults.colors(
                checkedColor=colorResource(R.color.colorPrimary),
                uncheckedColor=colorResource(R.color.colorPrimary),
                checkmarkColor=colorResource(R.color.color_on_primary),
            )
        )
    }
}

@Composable
fun EsqCheckboxRound(checked: Boolean, onCheckedChanged: (Boolean) -> Unit) {
    var isChecked by remember(checked) { mutableStateOf(checked) }

    // The whole iconClickSize box is the tap target, and the icon inside it is drawn smaller at
    // iconSize.
    Box(modifier = Modifier
        .size(EsqSizes.iconClickSize)
        .clickable {
            isChecked = !isChecked
            onCheckedChanged(isChecked)
        }) {
        Icon(
            imageVector = if (isChecked) {
                Icons.Filled.CheckCircle
            } else {
                Icons.Filled.RadioButtonUnchecked
            },
            contentDescription = "",
            modifier = Modifier
                .size(EsqSizes.iconSize)
                .align(Alignment.Center),
            tint = colorResource(R.color.colorPrimary),
        )
    }
}

@Composable
fun EsqButton(
    onClick: () -> Unit,
    text: String,
) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius))
    ) {
        Text(
            text=text,
            color = colorResource(R.color.color_on_primary),
        )
    }
}

@Composable
fun EsqTextButton(
    onClick: () -> Unit,
    text: String,
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text=text,
            color = colorResource(R.color.colorPrimary),
        )
    }
}

@Composable
fun EsqOutlinedButton(
    onClick: () -> Unit,
    text: String,
) {
    // The border is drawn with the corner_radius shape, and the modifier fills the full width like
    // EsqButton.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .background(EsqColors.background)
            .border(1.dp, colorResource(R.color.colorPrimary), RoundedCornerShape(dimensionResource(R.dimen.corner_radius)))
        ,
    ) {
        Text(
            text=text,
            color = colorResource(R.color.colorPrimary),
        )
    }
}


@Composable
fun EsqCustomOutlinedButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    icon: ImageVector? = Icons.Filled.CheckCircle,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier
            .background(EsqColors.background)
            .border(1.dp, colorResource(R.color.colorPrimary), RoundedCornerShape(dimensionResource(R.dimen.corner_radius)))
    ) {
        // Passing null removes the icon together with its 8dp end padding, leaving the label
        // alone.
        if (icon != null) {
            Icon(imageVector = icon, contentDescription = "",
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(text=text)
    }
}

@Composable
fun ErrorIcon(show: Boolean, modifier: Modifier = Modifier) {
    // The color is resolved on every call, whether or not the icon is shown.
    val tint = colorResource(R.color.color_error)
    // When show is false, nothing is emitted, so the modifier passed in, including any Row weight,
    // has no effect.
    if(show) {
        Icon(imageVector = Icons.Filled.Error,
            contentDescription = "",
            modifier = modifier,
            tint = tint
        )
    }
}
@Composable
fun EsqHtmlText(html: String, modifier: Modifier = Modifier, color: Color = Color.Black) {
    // The factory runs only when the TextView is created, so the text color is fixed at creation
    // and a later `color` argument is not applied.
    AndroidView(factory = {
        TextView(it).apply {
            setTextColor(color.toArgb())
        }
    }, modifier = modifier) {
        // The update block runs on each recomposition and parses the HTML again. COMPACT mode
        // separates block elements with single line breaks.
        it.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT))
    }
}

@Composable
@ReadOnlyComposable
fun textResource(id: Int): CharSequence {
    // getText returns the resource as a CharSequence with its styling spans kept, which StyledText
    // can render.
    return LocalContext.current.resources.getText(id)
}

/**
 * The TextView shows spans such as bold or links, which a plain Compose Text given a CharSequence
 * cannot show. Its text is set again on each recomposition.
 */
@Composable
fun StyledText(
    text: CharSequence,
    modifier: Modifier = Modifier,
) = AndroidView({ TextView(it) }, modifier) { it.setText(text) }
