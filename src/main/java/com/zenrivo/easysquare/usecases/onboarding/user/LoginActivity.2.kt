package com.zenrivo.easysquare.usecases.onboarding.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction

import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.ui.theme.CheckboxWithLinkAndError
import com.zenrivo.easysquare.ui.theme.EsqButton
import com.zenrivo.easysquare.ui.theme.EsqColors
import com.zenrivo.easysquare.ui.theme.EsqSizes
import com.zenrivo.easysquare.ui.theme.EsqTextButton
import com.zenrivo.easysquare.ui.theme.TextInputOutlinedWithError
import com.zenrivo.easysquare.ui.theme.typography

@Composable
fun LoginScreenContent(loginActivity: LoginActivity) {

    // Seeded from the activity only on first composition. Later writes to
    // loginActivity.emailAddress do not refresh the field, so onValueChange updates both copies.
    val emailInputValue = remember {
        mutableStateOf(
            loginActivity.emailAddress
        )
    }

    // Same seeding rule as the email field: the activity's passwordText is read only once.
    val passwordInputValue = remember {
        mutableStateOf(
            loginActivity.passwordText
        )
    }

    // The email and password fields share this one flag. Typing in either field resets it to
    // false, which clears the error on both.
    val showFieldErrorEmail = loginActivity.loginError.value

    // Delivery and privacy checkboxes both follow showCheckTerms, so they always appear or hide
    // together.
    val showDeliveryCheck = loginActivity.showCheckTerms.value
    val showPrivacyCheck = loginActivity.showCheckTerms.value
    // The unchecked-box error is hidden until the user has clicked login once.
    val showFieldErrorCheck = loginActivity.userHasClickedLogin.value

    val focusManager = LocalFocusManager.current
    // The checkbox states are local and start unchecked on each new composition. They are not read
    // back from the activity, only copied into termsChecked and privacyChecked when toggled.
    val checkedPrivacyState = remember { mutableStateOf(value = false) }
    val checkedDeliveryState = remember { mutableStateOf(value = false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(R.color.colorBackgroundDefault)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = EsqSizes.large, top = EsqSizes.large, end = EsqSizes.large)
                .background(color = colorResource(R.color.colorBackgroundDefault)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The Next action moves focus down to the password field.
            TextInputOutlinedWithError(
                value = emailInputValue.value,
                onValueChange = {
                    loginActivity.emailAddress = it
                    emailInputValue.value = it
                    loginActivity.loginError.value = false
                },
                hint = stringResource(R.string.login_hintemail),
                errorMessage = stringResource(R.string.login_error2),
                showError = showFieldErrorEmail,
                nextAction = ImeAction.Next,
                onDone = {
                    focusManager.moveFocus(FocusDirection.Down)
                }
            )

            Spacer(Modifier.height(EsqSizes.mid))

            // The message is a single space, so this field shows the error state while the error
            // text appears under the email field.
            TextInputOutlinedWithError(
                value = passwordInputValue.value,
                onValueChange = {
                    loginActivity.passwordText = it
                    passwordInputValue.value = it
                    loginActivity.loginError.value = false
                },
                hint = stringResource(R.string.login_hintpassword),
                errorMessage = " ",
                showError = showFieldErrorEmail,
                isPassword = true,
                onDone = {
                    focusManager.clearFocus()
                }
            )

            //TERMS
            if (showDeliveryCheck) {
                Spacer(Modifier.height(EsqSizes.mid))

                // Each click flips the local state, then mirrors the new value into the activity.
                CheckboxWithLinkAndError(
                    R.string.registration_txtdelivery,
                    hasErrors = false,
                    onChecked = {
                        checkedDeliveryState.value = !checkedDeliveryState.value
                        loginActivity.termsChecked = checkedDeliveryState.value
                    },
                    onLinkClicked = {
                        loginActivity.deliveryClicked()
                    },
                    showCheckFieldError = !checkedDeliveryState.value && showFieldErrorCheck
                )
            }

            //PRIVACY
            if (showPrivacyCheck) {
                Spacer(Modifier.height(EsqSizes.big))

                CheckboxWithLinkAndError(
                    R.string.registration_txtprivacy,
                    hasErrors = false,
                    onChecked = {
                        checkedPrivacyState.value = !checkedPrivacyState.value
                        loginActivity.privacyChecked = checkedPrivacyState.value
                    },
                    onLinkClicked = {
                        loginActivity.privacyClicked()
                    },
                    showCheckFieldError = !checkedPrivacyState.value && showFieldErrorCheck
                )
            }

            Spacer(Modifier.height(EsqSizes.big))
            Text(
                text = stringResource(R.string.registration_mandatory_field),
                color = EsqColors.grey76,
                style = typography.body2
            )
            Spacer(Modifier.height(EsqSizes.big))

            EsqButton(
                onClick = { loginActivity.loginClicked() },
                text = stringResource(R.string.login_btnprimary)
            )

            Spacer(Modifier.height(EsqSizes.small))

            EsqTextButton(
                onClick = { loginActivity.forgotPasswordClicked() },
                text = stringResource(R.string.login_btnforgotten)
            )
        }
    }
}
