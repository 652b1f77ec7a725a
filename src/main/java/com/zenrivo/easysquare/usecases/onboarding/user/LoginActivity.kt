/*
 * Drives the login screen: a Compose form collects an email, a password and, when the server asks
 * for it, terms and privacy consent, and writes each edit into fields of the activity that the
 * click handlers read. A first login click sends a plain authentication request. A 401 reply that
 * asks for consent turns on the checkboxes and stores a registration id, and the next login click
 * accepts the terms before logging in again. Results lead to the root tile screen, a password
 * change screen or a confirmation screen. A successful server login also records the server URL
 * and account id pair in the local database on a background thread.
 */
package com.zenrivo.easysquare.usecases.onboarding.user

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.zenrivo.easysquare.DrawerActivity
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.RestClient
import com.zenrivo.easysquare.api.APIConstants
import com.zenrivo.easysquare.api.EasySquareCallBuilder
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse
import com.zenrivo.easysquare.database.ServiceListData
import com.zenrivo.easysquare.database.data.BaseUrlAccountData
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase
import com.zenrivo.easysquare.ui.theme.CheckboxWithLinkAndError
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.ui.theme.EsqButton
import com.zenrivo.easysquare.ui.theme.EsqColors
import com.zenrivo.easysquare.ui.theme.EsqSizes
import com.zenrivo.easysquare.ui.theme.EsqTextButton
import com.zenrivo.easysquare.ui.theme.TextInputOutlinedWithError
import com.zenrivo.easysquare.ui.theme.typography
import com.zenrivo.easysquare.usecases.navigation.IntentUtils
import com.zenrivo.easysquare.user.ESQAccount
import com.zenrivo.easysquare.user.ESQAccountManager
import com.zenrivo.easysquare.util.ESQLinkUtil
import com.zenrivo.easysquare.util.Utils
import java.net.UnknownHostException
import java.util.concurrent.Executors
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Login screen on the drawer layout with the drawer hidden. Its public vars are shared between the
 * Compose content and the request code: the form writes emailAddress, passwordText and the two
 * checkbox flags, while network callbacks write the MutableState fields, which the form reads
 * during composition, so changing them recomposes it.
 */
class LoginActivity : DrawerActivity() {

    /**
     * Mirrors of the two consent checkboxes, set only by their toggle handlers; loginClicked
     * consults them only while the matching show flag is true.
     */
    var privacyChecked = false
    var termsChecked = false
    /**
     * Kept in sync with the text fields by their change handlers; loginClicked and
     * forgotPasswordClicked read these copies, not the Compose state.
     */
    var emailAddress: String = ""
    var passwordText: String = ""
    /**
     * Set true on empty input, rejected credentials or an unusable reply; editing either text
     * field resets it, and both fields show it as their error state.
     */
    var loginError: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Turned on by a 401 reply that asks for privacy or terms acceptance; once either is true,
     * loginClicked uses termsRequest instead of authenticateRequest.
     */
    var showCheckPrivacy: MutableState<Boolean> = mutableStateOf(false)
    var showCheckTerms: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Becomes true on the first login click and never goes back, so unchecked consent boxes show
     * an error only after an attempt.
     */
    var userHasClickedLogin: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Registration id taken from the 401 reply that requested consent and sent with the terms
     * request; empty until such a reply arrives.
     */
    var regId = ""

    /**
     * Closes the activity when the dialog button is pressed; used by every terms error dialog
     * below.
     */
    private val dialogListener =
        DialogInterface.OnClickListener { dialog, whichButton -> finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The form is built as a ComposeView and passed to the drawer layout rather than set as
        // the activity content directly.
        val composeView = ComposeView(this).apply {
            setContent {
                EasySquareComposeTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colors.background
                    ) {
                        // The ComposeView was created with this activity, so its context is this
                        // LoginActivity and the cast holds.
                        LoginScreenContent(context as LoginActivity)
                    }
                }
            }
        }

        initContentBinding(R.layout.activity_drawer_label_scroll, composeView)
        drawerViewModel.setShowDrawer(false)
    }

    /**
     * After the superclass handles new service data, builds the drawer view if none exists yet and
     * hides the progress bar when the layout has one.
     */
    override fun updateServiceData(sld: ServiceListData?) {
        super.updateServiceData(sld)

        initView(null)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Guards against building the drawer twice, since updateServiceData calls this on each service
     * update.
     */
    override fun initView(view: View?) {
        if (drawer == null) {
            super.initView(view)
        }
    }

    /**
     * Builds an authentication POST for any path: the map becomes a body string through Utils, and
     * parameters and headers come from an EasySquareCallBuilder on which addFcmToken was called.
     * The call is returned unstarted; the caller enqueues it.
     */
    private fun authCall(endpoint: String, bodyData: MutableMap<String, String>): Call<AuthenticationResponse> {
        val requestBuilder = EasySquareCallBuilder().addFcmToken().build()
        val body = Utils.getBodyStringFromMap(bodyData)

        return RestClient.getInstance().api.authenticate(
            endpoint, requestBuilder.parameters, Utils.createRequestBody(body), requestBuilder.headerFields()
        )
    }

    /**
     * Second login stage after the server demanded consent. The password is set on the account
     * before the login body is built from loginAccount.onlinePassword. Both calls are created up
     * front, but the login call is enqueued only after the terms call returns 200.
     */
    private fun termsRequest(loginAccount: ESQAccount) {
        loginAccount.setPassword(passwordText)
        loginAccount.languageCode = EasySquareCallBuilder.getLanguageCode()

        val termsData = mutableMapOf<String, String>()
        termsData[APIConstants.Parameter.REG_ID.toString()] = regId
        termsData[APIConstants.Parameter.API_VERSION.toString()] = "6.153"

        // Terms acceptance goes to the account's authentication server with the registration id
        // from the earlier 401.
        val call = authCall(loginAccount.authenticationServerUrl + APIConstants.TERMS_PATH_SEGMENT, termsData)

        val loginData = mutableMapOf<String, String>()
        loginData[APIConstants.Parameter.USERNAME.toString()] = loginAccount.username
        loginData[APIConstants.Parameter.PASSWORD.toString()] = loginAccount.onlinePassword
        val callLogin = authCall(loginAccount.authenticationServerUrl + APIConstants.AUTHENTICATE_PATH_SEGMENT, loginData)

        // Accept the terms first, then log in with the stored credentials
        call.enqueue(object : Callback<AuthenticationResponse?> {
            override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                // Any non-200 reply to the terms call, like a transport failure, shows the terms
                // error dialog, whose button closes the activity.
                if (response.code() == 200) {
                    callLogin.enqueue(object : Callback<AuthenticationResponse?> {
                        override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                            // Only 200 and 401 can produce a response object: 200 from the body,
                            // 401 by parsing the error body; other codes give null.
                            val authResponse: AuthenticationResponse? = when (response.code()) {
                                200 -> response.body()
                                401 -> mainViewModel.accountManager.convertErrorBodyToAuthenticateResponse(response.errorBody())
                                else -> null
                            }

                            if (authResponse != null) {
                                // The server's jumpto target is used when present; otherwise the
                                // view model's entryUri.
                                val jumpTo = authResponse.jumpto ?: mainViewModel.entryUri

                                // Here a 401 goes straight to a warning screen with the login
                                // error text and closes login, with no second consent prompt.
                                when (response.code()) {
                                    200 -> {
                                        mainViewModel.accountManager.currentAccount = loginAccount
                                        saveAccountDataToDatabaseForDeveloperMode(loginAccount)
                                        val intent: Intent = IntentUtils.getRootTileActivityIntent(jumpTo)
                                        startActivityForwardAnimation(intent)
                                        finish()
                                    }

                                    401 -> {
                                        startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(R.string.login_error), "warning"))
                                        finish()
                                    }
                                }
                            } else {
                                // A 200 or 401 without a parsable response leaves the user on the
                                // form with the field error shown.
                                loginError.value = true
                            }
                        }

                        override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) {
                            showBasicDialog(dialogListener, getString(R.string.terms_error))
                        }
                    })
                } else {
                    showBasicDialog(dialogListener, getString(R.string.terms_error))
                }
            }

            override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) {
                showBasicDialog(dialogListener, getString(R.string.terms_error))
            }
        })
    }

    /**
     * First login attempt, sending passwordText directly. A 200 logs in; a 401 may request
     * consent, force a password change or reject the credentials; a null result or transport
     * failure falls back to loginAccount.isPasswordValid.
     */
    private fun authenticateRequest(accountManager: ESQAccountManager, loginAccount: ESQAccount) {
        loginAccount.languageCode = EasySquareCallBuilder.getLanguageCode()

        val loginData = mutableMapOf<String, String>()
        loginData[APIConstants.Parameter.USERNAME.toString()] = loginAccount.username
        loginData[APIConstants.Parameter.PASSWORD.toString()] = passwordText

        val callLogin = authCall(loginAccount.authenticationServerUrl + APIConstants.AUTHENTICATE_PATH_SEGMENT, loginData)

        val accountLoginCallback = object : Callback<AuthenticationResponse?> {
            // Transport failure: a locally valid password logs in without a jumpto target;
            // otherwise the user sees the field error when online, or a connection warning screen
            // when offline.
            override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) {
                if (loginAccount.isPasswordValid(passwordText)) {
                    accountManager.currentAccount = loginAccount
                    val intent = IntentUtils.getRootTileActivityIntent(null)
                    startActivityForwardAnimation(intent)
                    finish()
                } else {
                    if (mainViewModel.hasConnectivity()) {
                        loginError.value = true
                    } else {
                        val intent = IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorconnection), "warning")
                        startActivityForwardAnimation(intent)
                    }
                }
            }

            override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                // Codes other than 200 and 401 give null and lead to the local password check
                // further down.
                val authResponse: AuthenticationResponse? = when (response.code()) {
                    200 -> response.body()
                    401 -> accountManager.convertErrorBodyToAuthenticateResponse(response.errorBody())
                    else -> null
                }
                if (authResponse != null) {
                    val jumpTo = authResponse.jumpto ?: mainViewModel.entryUri
                    when (response.code()) {
                        200 -> {
                            // The entered password is stored on the account only after the server
                            // accepts it.
                            loginAccount.setPassword(passwordText)
                            accountManager.currentAccount = loginAccount
                            saveAccountDataToDatabaseForDeveloperMode(loginAccount)
                            val intent: Intent = IntentUtils.getRootTileActivityIntent(jumpTo)
                            // Passes the server's password-change flag to the next screen under
                            // the fsc_fst extra.
                            intent.putExtra("fsc_fst", authResponse.isPasswordChangeRequired)
                            startActivityForwardAnimation(intent)
                            finish()
                            return
                        }
                        401 -> {
                            // Consent is checked before a password change. The flags show the
                            // checkboxes and the method returns without setting loginError.
                            // Example: terms required, privacy not, gives showCheckTerms true and
                            // showCheckPrivacy false, so only termsChecked must be set before the
                            // next click reaches termsRequest.
                            if (authResponse.shouldShowAcceptTerms() || authResponse.shouldShowAcceptPrivacy()) {
                                showCheckPrivacy.value = authResponse.shouldShowAcceptPrivacy()
                                showCheckTerms.value = authResponse.shouldShowAcceptTerms()
                                regId = authResponse.regid
                                return
                            }
                            // A forced change flags the account, keeps the entered password on it
                            // and opens the password change screen.
                            if (authResponse.isPasswordChangeRequired) {
                                loginAccount.forcedPassword = true
                                loginAccount.setPassword(passwordText)
                                accountManager.currentAccount = loginAccount

                                val intent = IntentUtils.getPasswordChangeActivity(false)
                                startActivityForwardAnimation(intent)
                                finish()
                                return
                            }
                        }
                    }
                } else {
                    // Null result: same local password check as in onFailure, leading to the root
                    // screen without a jumpto target.
                    if (loginAccount.isPasswordValid(passwordText)) {
                        accountManager.currentAccount = loginAccount
                        val intent = IntentUtils.getRootTileActivityIntent(null)
                        startActivityForwardAnimation(intent)
                        return
                    }
                }
                // Reached by a 401 that asks for neither consent nor a password change, or by a
                // null result whose local check fails.
                loginError.value = true
            }
        }
        callLogin.enqueue(accountLoginCallback)
    }

    /**
     * Handler of the login button. It checks for non-empty input, may rewrite the server
     * preference, then chooses between plain authentication, terms acceptance and an offline
     * password check.
     */
    fun loginClicked() {
        val username = emailAddress
        val password = passwordText
        // Set before the input check, so unchecked consent boxes show their error even when this
        // click is rejected.
        userHasClickedLogin.value = true

        if (username.isNotEmpty() && password.isNotEmpty()) {
            hideSoftKeyboard()
            // Only when every review string is non-empty and both entered values match them is the
            // userserver preference overwritten with reviewBaseUrl, before the account lookup and
            // requests below.
            if (resources.getString(R.string.reviewUser).isNotEmpty()
                && resources.getString(R.string.reviewPassword).isNotEmpty()
                && username == resources.getString(R.string.reviewUser)
                && password == resources.getString(R.string.reviewPassword)
                && resources.getString(R.string.reviewBaseUrl).isNotEmpty()) {
                val sharedPreferenceEditor: SharedPreferences.Editor = PreferenceManager
                    .getDefaultSharedPreferences(EasysquareApplication.getInstance().baseContext)
                    .edit()
                sharedPreferenceEditor.putString(
                    "userserver",
                    resources.getString(R.string.reviewBaseUrl)
                )
                sharedPreferenceEditor.apply()
            }

            val accountManager = ESQAccountManager.getInstance()
            // The !! throws if accountWithUsername returns null for the entered username.
            val loginAccount = accountManager.accountWithUsername(username, null)!!

            if (mainViewModel.hasConnectivity()) {
                // No consent requested: plain login. Otherwise each requested box must be checked.
                // Example: showCheckTerms true and termsChecked false means neither branch runs
                // and nothing is sent, while the unchecked box shows its error.
                if (!showCheckTerms.value and !showCheckPrivacy.value) {
                    authenticateRequest(accountManager, loginAccount)
                } else if ((!showCheckTerms.value || termsChecked) && (!showCheckPrivacy.value || privacyChecked)) {
                    termsRequest(loginAccount)
                }
            } else {
                // Offline, only the account's local password check can log in, and it opens the
                // root screen without a jumpto target.
                if (loginAccount.isPasswordValid(password)) {
                    accountManager.currentAccount = loginAccount
                    val intent = IntentUtils.getRootTileActivityIntent(null)
                    startActivityForwardAnimation(intent)
                } else {
                    val intent = IntentUtils.getConfirmationActivityIntent(
                        null, getString(R.string.confirmation_errorconnection), "warning"
                    )
                    startActivityForwardAnimation(intent)
                }
            }
        } else {
            /*
             trigger login error
            */
            loginError.value = true
        }
    }

    /**
     * Records the pair keyed as current server URL + "_" + accountId, running the database work on
     * a one-off single-thread executor off the main thread; shutdown lets the queued task finish
     * and then ends the thread.
     */
    private fun saveAccountDataToDatabaseForDeveloperMode(account: ESQAccount) {
        /*
         stores the server/account pair in the local database
        */
        val baseUrlAccountData = BaseUrlAccountData(
            APIConstants.currentEasysquareServerUrl() + "_" + account.accountId,
            APIConstants.currentEasysquareServerUrl(),
            account.accountId
        )
        val myExecutor = Executors.newSingleThreadExecutor()
        myExecutor.execute {
            val db: AppDatabase = AppDatabase.getInstance(
                EasysquareApplication.getInstance().applicationContext
            )
            var alreadyStored = false
            // Scans all stored rows for the same key; a match is passed to update and blocks the
            // insert below.
            for (databaseAccountData in db.baseUrlAccountDao().getAll()) {
                if (databaseAccountData.id == APIConstants.currentEasysquareServerUrl() + "_" + account.accountId) {
                    db.baseUrlAccountDao().update(databaseAccountData)
                    alreadyStored = true
                }
            }
            if (!alreadyStored) {
                db.baseUrlAccountDao().insert(baseUrlAccountData)
            }
        }
        myExecutor.shutdown()
    }

    /**
     * Requests a password reset for the entered username against the current easysquare server
     * URL, not an account's authentication server. An empty username sends nothing and shows no
     * error.
     */
    fun forgotPasswordClicked() {
        hideSoftKeyboard()
        val username = emailAddress
        if (username.isNotEmpty()) {
            val requestBuilder = EasySquareCallBuilder().addFcmToken().build()

            val data = mutableMapOf<String, String>()
            data[APIConstants.Parameter.USERNAME.toString()] = username
            val body = Utils.getBodyStringFromMap(data)
            val path = APIConstants.currentEasysquareServerUrl() + APIConstants.FORGOT_PASSWORD_PATH_SEGMENT

            val call = RestClient.getInstance().api.authenticate(
                path, requestBuilder.parameters, Utils.createRequestBody(body), requestBuilder.headerFields()
            )
            call.enqueue(object : Callback<AuthenticationResponse?> {
                override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                    // Only 200 counts as success and closes login; other codes show the status
                    // code in the title and the username in the text, and keep the form open.
                    if (response.code() == 200) {
                        val intent = IntentUtils.getConfirmationActivityIntent(
                            getString(R.string.confirmation_txttitle),
                            getString(R.string.confirmation_txttext),
                            "paperplane"
                        )
                        startActivityForwardAnimation(intent)
                        finish()
                    } else {
                        val responseText: String = String.format(getString(R.string.confirmation_errortitle), response.code())
                        val bodyText: String = String.format(resources.getString(R.string.login_error), username)
                        val intent = IntentUtils.getConfirmationActivityIntent(responseText, bodyText, "paperplane")
                        startActivityForwardAnimation(intent)
                    }
                }
                // Any transport failure ends on the connection warning screen.
                override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) {
                    if (mainViewModel.hasConnectivity()) {
                        val unknownHost: Boolean = t is UnknownHostException
                    }
                    val intent: Intent = IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorconnection), "warning")
                    startActivityForwardAnimation(intent)
                }
            })
        }
    }

    /**
     * Opens the privacy URL from the service list head; nothing happens while the head or its URL
     * is null. A URL that yields no navigation intent shows a warning screen with empty texts.
     */
    fun privacyClicked() {
        drawerViewModel.serviceListHead?.privacyUrl?.let { privacyUrl ->
            val intent = ESQLinkUtil.getNavigationIntent(privacyUrl, null)
            if (intent != null) {
                startActivityForwardAnimation(intent)
            } else {
                startActivity(IntentUtils.getConfirmationActivityIntent("", "", "warning"))
            }
        }
    }

    /**
     * Link target of the terms checkbox, which the form labels delivery; same handling as
     * privacyClicked, using termsUrl.
     */
    fun deliveryClicked() {
        drawerViewModel.serviceListHead?.termsUrl?.let { termsUrl ->
            val intent = ESQLinkUtil.getNavigationIntent(termsUrl, null)
            if (intent != null) {
                startActivityForwardAnimation(intent)
            } else {
                startActivity(IntentUtils.getConfirmationActivityIntent("", "", "warning"))
            }
        }
    }
}

/**
 * Builds the login form. It reads the activity's MutableState fields, so callbacks that change
 * them recompose the form, and it writes user input into the activity's plain fields that the
 * click handlers read.
 */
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

    // The delivery checkbox follows showCheckTerms, the privacy checkbox showCheckPrivacy.
    val showDeliveryCheck = loginActivity.showCheckTerms.value
    val showPrivacyCheck = loginActivity.showCheckPrivacy.value
    // The unchecked-box error is hidden until the user has clicked login once.
    val showFieldErrorCheck = loginActivity.userHasClickedLogin.value

    // Used by the keyboard actions to move focus to the password field or to clear it.
    val focusManager = LocalFocusManager.current
    // The checkbox states are local and start unchecked on each new composition. They are not read
    // back from the activity, only copied into termsChecked and privacyChecked when toggled.
    val checkedPrivacyState = remember { mutableStateOf(value = false) }
    val checkedDeliveryState = remember { mutableStateOf(value = false) }

    // The outer column fills the screen with the default background; the inner one adds side and
    // top padding.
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
                editString = emailInputValue.value,
                onEditStringChanged = {
                    loginActivity.emailAddress = it
                    emailInputValue.value = it
                    loginActivity.loginError.value = false
                },
                hintString = stringResource(R.string.login_hintemail),
                errorString = stringResource(R.string.login_error2),
                isError = showFieldErrorEmail,
                keyBoardAction = ImeAction.Next,
                onKeyBoardAction = {
                    focusManager.moveFocus(FocusDirection.Down)
                }
            )

            Spacer(Modifier.height(EsqSizes.mid))

            // The message is a single space, so this field shows the error state while the error
            // text appears under the email field.
            TextInputOutlinedWithError(
                editString = passwordInputValue.value,
                onEditStringChanged = {
                    loginActivity.passwordText = it
                    passwordInputValue.value = it
                    loginActivity.loginError.value = false
                },
                hintString = stringResource(R.string.login_hintpassword),
                errorString = " ",
                isError = showFieldErrorEmail,
                isPassword = true,
                onKeyBoardAction = {
                    focusManager.clearFocus()
                }
            )

            //TERMS
            if (showDeliveryCheck) {
                Spacer(Modifier.height(EsqSizes.mid))

                // Each click flips the local state, then mirrors the new value into the activity.
                CheckboxWithLinkAndError(
                    R.string.registration_txtdelivery,
                    checked = checkedDeliveryState.value,
                    onCheckedChanged = {
                        checkedDeliveryState.value = !checkedDeliveryState.value
                        loginActivity.termsChecked = checkedDeliveryState.value
                    },
                    onLinkClicked = {
                        loginActivity.deliveryClicked()
                    },
                    isError = !checkedDeliveryState.value && showFieldErrorCheck
                )
            }

            //PRIVACY
            if (showPrivacyCheck) {
                // The privacy box uses the same toggle-and-mirror handling as the terms box above.
                Spacer(Modifier.height(EsqSizes.big))

                CheckboxWithLinkAndError(
                    R.string.registration_txtprivacy,
                    checked = checkedPrivacyState.value,
                    onCheckedChanged = {
                        checkedPrivacyState.value = !checkedPrivacyState.value
                        loginActivity.privacyChecked = checkedPrivacyState.value
                    },
                    onLinkClicked = {
                        loginActivity.privacyClicked()
                    },
                    isError = !checkedPrivacyState.value && showFieldErrorCheck
                )
            }

            Spacer(Modifier.height(EsqSizes.big))
            Text(
                text = stringResource(R.string.registration_mandatory_field),
                color = EsqColors.grey76,
                style = typography.body2
            )
            Spacer(Modifier.height(EsqSizes.big))

            // loginClicked reads the activity's copies of the input, kept current by the field
            // handlers above.
            EsqButton(
                onClick = { loginActivity.loginClicked() },
                text = stringResource(R.string.login_btnprimary)
            )

            Spacer(Modifier.height(EsqSizes.small))

            // Password reset uses only the email field; an empty email makes the button do
            // nothing.
            EsqTextButton(
                onClick = { loginActivity.forgotPasswordClicked() },
                text = stringResource(R.string.login_btnforgotten)
            )
        }
    }
}
