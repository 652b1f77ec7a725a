/*
 * Two outlined, single-line text-field composables that keep no copy of the text: the caller
 * passes the current string in and gets every edit, including clearing, back through its callback,
 * so nothing changes on screen until the caller passes the new value back. The first adds a clear
 * icon and a helper line. The second picks its trailing icon, border colour, keyboard type,
 * masking and error line from the isError and isPassword flags. Its one piece of local state is
 * whether a password is shown in plain text.
 */
package com.zenrivo.easysquare.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.zenrivo.easysquare.R

/**
 * The clear icon sends an empty string through the same callback as typed edits, so the caller
 * sees clearing as an ordinary value change. The helper text is composed even when it is empty.
 */
@Composable
fun TextInputOutlinedWithHelper(
    editString : String,
    onEditStringChanged : (String) -> Unit,
    hintString : String = "",
    helperString : String = ""
) {
    // Used for the focused border and focused label. The trailing icon reads the same colour
    // resource again.
    val primaryColor = colorResource(id = R.color.colorPrimary)
    Column() {
        OutlinedTextField(
            value = editString,
            onValueChange = { onEditStringChanged(it) },
            label = { Text(hintString) },
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = { Icon(
                imageVector = Icons.Default.Clear,
                contentDescription = "",
                modifier = Modifier.clickable { onEditStringChanged("")},
                tint = colorResource(id = R.color.colorPrimary))
            },
            singleLine = true,
            maxLines = 1,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = Color.Black,
                focusedBorderColor = primaryColor,
                unfocusedBorderColor = Color.DarkGray,
                focusedLabelColor = primaryColor,
                unfocusedLabelColor = Color.DarkGray)
        )
        // Sits under the field inside the column, indented 16 dp, in the greyed form colour.
        Text(helperString,
             modifier = Modifier.padding(start = 16.dp),
             color = colorResource(id = R.color.colorFormFontGreyed),
             style = MaterialTheme.typography.subtitle2
        )
    }
}

/**
 * Both Done and Next call onKeyBoardAction, whichever IME button keyBoardAction shows. isPassword
 * picks a Password keyboard and masking; otherwise the keyboard type is Email. Autocorrect is off
 * in both cases.
 */
@Composable
fun TextInputOutlinedWithError(
  editString : String,
  onEditStringChanged : (String) -> Unit,
  hintString : String = "",
  errorString : String = "",
  isError : Boolean = false,
  isPassword : Boolean = false,
  keyBoardAction: ImeAction = ImeAction.Done,
  onKeyBoardAction : () -> Unit = {}
) {
    // Error colour is applied to the border in both focus states. The label keeps the normal
    // colours even while isError is true.
    val primaryColor = colorResource(id = R.color.colorPrimary)
    val errorColor = colorResource(id = R.color.color_error)
    // Starts false, so a password field begins masked. Tapping the visibility icon flips it. It
    // lives in remember, so it persists across recompositions but not across recreation of the
    // composition.
    val showPassword = remember { mutableStateOf(false) }
    Column() {
        // When a tab or newline is present, the whole new value is dropped rather than stripped.
        // For example, typing Enter after "abc" yields "abc\n", which fires onKeyBoardAction while
        // the field stays "abc". Pasted text that contains a newline is therefore not inserted at
        // all. In the trailing icon, isError is checked first, so a password field in error shows
        // the info icon and loses its visibility toggle. Text is masked only when isPassword is
        // true and showPassword is false.
        OutlinedTextField(
            value = editString,
            // a tab or newline in the input triggers the keyboard action instead of editing
            onValueChange = { if (Regex("[\t\n]").containsMatchIn(it)
            ) onKeyBoardAction()
            else onEditStringChanged(it)
                            },
            label = { Text(hintString) },
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = {
                if (isError) Icon(imageVector = Icons.Default.Info,
                                  contentDescription = "",
                                  tint = errorColor)
                else if (isPassword) Icon(
                    imageVector = if (showPassword.value) Icons.Filled.VisibilityOff
                                                else Icons.Filled.Visibility,
                    contentDescription = "",
                    modifier = Modifier.clickable { showPassword.value = !showPassword.value },
                    tint = primaryColor)
                else Icon(
                    imageVector = Icons.Filled.Cancel,
                    contentDescription = "",
                    modifier = Modifier.clickable { onEditStringChanged("") },
                    tint = primaryColor)
            },
            singleLine = true,
            maxLines = 1,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = Color.Black,
                focusedBorderColor = if (isError) errorColor else primaryColor,
                unfocusedBorderColor = if (isError) errorColor else Color.DarkGray,
                focusedLabelColor = primaryColor,
                unfocusedLabelColor = Color.DarkGray
            ),
            keyboardOptions = KeyboardOptions(
                autoCorrect = false,
                keyboardType = if (isPassword) KeyboardType.Password
                               else KeyboardType.Email,
                imeAction = keyBoardAction),
            keyboardActions = KeyboardActions(
                onDone = { onKeyBoardAction() },
                onNext = { onKeyBoardAction() }),
            visualTransformation = if (showPassword.value || !isPassword)
                                            VisualTransformation.None
                                        else PasswordVisualTransformation()
        )
        // The error line is composed only while isError is true, so the column grows by one line
        // when an error appears and shrinks when it clears.
        if (isError) Text(errorString,
                 modifier = Modifier.padding(start = 16.dp),
                 color = errorColor,
                 style = MaterialTheme.typography.subtitle2
        )
    }
}
