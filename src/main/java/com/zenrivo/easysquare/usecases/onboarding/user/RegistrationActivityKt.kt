/*
 * Builds the registration form from the activity's observable flags and a view model. The email is
 * typed into a field, and up to three consent checkboxes are chosen by the activity's show flags.
 * Edits and taps write straight into the model, and the activity owns validation. The activity's
 * registrationError and userHasClickedRegister decide when error styling appears. The button hands
 * off to activity.registerClicked(), which is expected to read the model that this screen has been
 * filling.
 */
package com.zenrivo.easysquare.usecases.onboarding.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.ui.theme.CheckboxWithLinkAndError
import com.zenrivo.easysquare.ui.theme.CheckboxWithTextAndError
import com.zenrivo.easysquare.ui.theme.EsqButton
import com.zenrivo.easysquare.ui.theme.EsqColors
import com.zenrivo.easysquare.ui.theme.EsqSizes
import com.zenrivo.easysquare.ui.theme.TextInputOutlinedWithError
import com.zenrivo.easysquare.ui.theme.typography
import com.zenrivo.easysquare.usecases.onboarding.viewmodel.RegistrationViewModel

/**
 * Reads the activity's state holders with delegation, so a change to any of them recomposes this
 * screen and refreshes every error and visibility decision.
 */
@Composable
fun RegisterScreenContent(activity: RegistrationActivity, model: RegistrationViewModel) {

    // A null model email shows as an empty field; the remember has no key, so a later model change
    // is not picked up here.
    val email = remember { mutableStateOf(model.email ?: "") }
    val registrationError by activity.registrationError
    val showCheckPrivacy by activity.showCheckPrivacy
    val showCheckDelivery by activity.showCheckDelivery
    // Stays false until the activity sets it, which keeps unchecked boxes from showing errors
    // before the first register attempt.
    val userHasClickedRegister by activity.userHasClickedRegister
    val showCheckElectronicDelivery by activity.showCheckElectronicDelivery
    val focusManager = LocalFocusManager.current

    // These flags start from what the model holds, and only they drive each checkbox's error.
    // Each tap flips the flag and then copies it into the model.
    val privacyChecked =
        remember { mutableStateOf(model.isPrivacy) }
    val deliveryChecked =
        remember { mutableStateOf(model.isDelivery) }
    val electronicDeliveryChecked =
        remember { mutableStateOf(model.isElectronicDelivery) }

    // The outer column only paints the default background over the full size; the inner column
    // adds padding on three sides and none at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.colorBackgroundDefault))
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = EsqSizes.large,
                    end = EsqSizes.large,
                    top = EsqSizes.large,
                    bottom = 0.dp
                )
        ) {

            // Each keystroke goes to the model and the local state, and resets registrationError,
            // so an invalid-email message disappears as soon as the user edits.
            TextInputOutlinedWithError(
                editString = email.value,
                onEditStringChanged = {
                    model.email = it
                    email.value = it
                    activity.registrationError.value = false
                },
                hintString = stringResource(id = R.string.login_hintemail),
                errorString = stringResource(id = R.string.registration_invalid_email),
                isError = registrationError,
                keyBoardAction = ImeAction.Done,
                onKeyBoardAction = { focusManager.clearFocus() }
            )

            // The delivery block adds another mid spacer, giving two mid gaps below the email;
            // privacy and electronic delivery each use a big gap instead.
            Spacer(modifier = Modifier.height(EsqSizes.mid))

            if (showCheckDelivery) {
                Spacer(modifier = Modifier.height(EsqSizes.mid))

                // The box draws model.isDelivery, and the tap flips the remembered flag that
                // triggers recomposition. Example: the flag is false, a tap makes it true and sets
                // the model, and the error clears even after register was pressed.
                CheckboxWithLinkAndError(
                    id = R.string.registration_txtdelivery,
                    checked = model.isDelivery,
                    onCheckedChanged = {
                        deliveryChecked.value = !deliveryChecked.value
                        model.isDelivery = deliveryChecked.value
                    },
                    onLinkClicked = {
                        activity.deliveryClicked()
                    },
                    isError = !deliveryChecked.value && userHasClickedRegister
                )
            }

            // The privacy box follows the same flip-then-copy order; it only shows an error when
            // it is unchecked after a register click.
            if (showCheckPrivacy) {
                Spacer(modifier = Modifier.height(EsqSizes.big))

                CheckboxWithLinkAndError(
                    id = R.string.registration_txtprivacy,
                    checked = model.isPrivacy,
                    onCheckedChanged = {
                        privacyChecked.value = !privacyChecked.value
                        model.isPrivacy = privacyChecked.value
                    },
                    onLinkClicked = {
                        activity.privacyClicked()
                    },
                    isError = !privacyChecked.value && userHasClickedRegister
                )
            }

            // This box has text but no link, and it is otherwise handled just like the two above.
            if (showCheckElectronicDelivery) {
                Spacer(modifier = Modifier.height(EsqSizes.big))

                CheckboxWithTextAndError(
                    id = R.string.registration_txtdeliveryelectronic,
                    checked = model.isElectronicDelivery,
                    onCheckedChanged = {
                        electronicDeliveryChecked.value = !electronicDeliveryChecked.value
                        model.isElectronicDelivery = electronicDeliveryChecked.value
                    },
                    isError = !electronicDeliveryChecked.value && userHasClickedRegister
                )
            }

            Spacer(modifier = Modifier.height(EsqSizes.big))
            Text(
                text = stringResource(id = R.string.registration_mandatory_field),
                color = EsqColors.grey76,
                style = typography.body2
            )
            Spacer(modifier = Modifier.height(EsqSizes.big))

            // All validation and navigation happen in the activity; this screen only triggers
            // them.
            EsqButton(
                onClick = {
                    activity.registerClicked()
                },
                text = stringResource(id = R.string.registration_btnprimary)
            )

        }
    }
}
