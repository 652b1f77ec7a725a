/*
 * Completes a login that is waiting for the user to accept terms or privacy. onCreate reads the
 * username, password and regid and the two show flags from extras, then sets a Compose screen
 * whose checkboxes copy their state into the activity's fields. acceptClicked does nothing further
 * while a shown box is unchecked. Otherwise it posts the acceptance to the terms path and, only
 * after a 200, logs in with the same credentials. A successful login makes the account current and
 * opens the root tiles; every failure shows a dialog or a warning and ends the screen.
 */
package com.zenrivo.easysquare.usecases.onboarding.user

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.zenrivo.easysquare.DrawerActivity
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.RestClient
import com.zenrivo.easysquare.api.APIConstants
import com.zenrivo.easysquare.api.EasySquareCallBuilder
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse
import com.zenrivo.easysquare.database.ServiceListData
import com.zenrivo.easysquare.ui.theme.CheckboxWithLinkAndError
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.ui.theme.EsqButton
import com.zenrivo.easysquare.ui.theme.EsqColors
import com.zenrivo.easysquare.ui.theme.EsqSizes
import com.zenrivo.easysquare.ui.theme.typography
import com.zenrivo.easysquare.usecases.navigation.IntentUtils
import com.zenrivo.easysquare.util.ESQLinkUtil
import com.zenrivo.easysquare.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks a user whose login is waiting for accepted terms / privacy (extras terms_strings
 * {user, password, regid}, terms_booleans {privacy, terms}, data = jump target) to accept them,
 * sends the acceptance and logs the user in.
 */
class TermsAndPrivacyActivity : DrawerActivity() {

    /**
     * Copies of the checkbox states, written by TermsScreenContent and read by acceptClicked.
     */
    var privacyChecked = false
    var termsChecked = false
    /**
     * Compose state, so setting it recomposes the screen and turns on the error marks of unchecked
     * boxes.
     */
    var userHasClickedAccept: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Whether each checkbox is shown and required; both stay false when the extra is missing, so
     * accept then goes straight to the requests.
     */
    var showPrivacy = false
    var showTerms = false
    /**
     * Holds username, password and regid at indexes 0, 1 and 2; without the extra all three are
     * null and are sent as empty strings.
     */
    private var strings: Array<String?> = arrayOfNulls(3)

    /**
     * Closing any error dialog ends the screen.
     */
    private val dialogListener = DialogInterface.OnClickListener { _, _ -> finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        strings = intent.getStringArrayExtra("terms_strings") ?: strings
        val booleans = intent.getBooleanArrayExtra("terms_booleans") ?: BooleanArray(2)
        showPrivacy = booleans[0]
        showTerms = booleans[1]

        val composeView = ComposeView(this).apply {
            setContent {
                EasySquareComposeTheme {
                    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
                        // The view's context is this activity, so the cast gives the composable
                        // the activity whose fields it reads and writes.
                        TermsScreenContent(context as TermsAndPrivacyActivity)
                    }
                }
            }
        }
        initContentBinding(R.layout.activity_drawer_label_scroll, composeView)
        setTitle(R.string.terms_label)
        drawerViewModel.setShowDrawer(false)
    }

    override fun updateServiceData(sld: ServiceListData?) {
        super.updateServiceData(sld)
        initView(null)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
    }

    override fun initView(view: View?) {
        // Base view setup runs only while drawer is still null.
        if (drawer == null) {
            super.initView(view)
        }
    }

    private fun authCall(endpoint: String, bodyData: MutableMap<String, String>): Call<AuthenticationResponse> {
        // Query parameters and headers carry the FCM token, and bodyData becomes the form body.
        val requestBuilder = EasySquareCallBuilder().addFcmToken().build()
        return RestClient.getInstance().api.authenticate(
            endpoint, requestBuilder.parameters, Utils.createRequestBody(Utils.getBodyStringFromMap(bodyData)), requestBuilder.headerFields()
        )
    }

    fun acceptClicked() {
        userHasClickedAccept.value = true
        // Example: with showTerms true and termsChecked false, the click only marks the errors; a
        // box that is not shown is never required.
        if ((showPrivacy && !privacyChecked) || (showTerms && !termsChecked)) {
            return
        }
        val accountManager = mainViewModel.accountManager
        // Gets the account by username with a null server URL, and its authentication server
        // receives both requests.
        val account = accountManager.accountWithUsername(strings[0] ?: "", null)
        val termsData = mutableMapOf(
            APIConstants.Parameter.REG_ID.toString() to (strings[2] ?: ""),
            APIConstants.Parameter.API_VERSION.toString() to "6.153"
        )
        val loginData = mutableMapOf(
            APIConstants.Parameter.USERNAME.toString() to account.username,
            APIConstants.Parameter.PASSWORD.toString() to (strings[1] ?: "")
        )
        // Shared error path for both requests: every outcome routed here shows the terms error
        // dialog, whose button finishes the screen.
        val failed = object : Callback<AuthenticationResponse?> {
            override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) =
                showBasicDialog(dialogListener, getString(R.string.terms_error))

            override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) =
                showBasicDialog(dialogListener, getString(R.string.terms_error))
        }
        // Accept first, then log in with the credentials the login was started with
        authCall(account.authenticationServerUrl + APIConstants.TERMS_PATH_SEGMENT, termsData).enqueue(object : Callback<AuthenticationResponse?> {
            override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                // Any non-200 from the terms call stops the chain before the login.
                if (response.code() != 200) {
                    failed.onResponse(call, response)
                    return
                }
                authCall(account.authenticationServerUrl + APIConstants.AUTHENTICATE_PATH_SEGMENT, loginData).enqueue(object : Callback<AuthenticationResponse?> {
                    override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                        if (response.code() == 200) {
                            // The password used for the login is stored on the account before it
                            // becomes current.
                            account.setPassword(strings[1])
                            accountManager.currentAccount = account
                            // Uses the jump target from the login response if it has one,
                            // otherwise the data URI this screen was started with.
                            val jumpTo: Uri? = response.body()?.jumpto ?: intent.data
                            startActivityForwardAnimation(IntentUtils.getRootTileActivityIntent(jumpTo))
                        } else {
                            // A rejected login opens the login error screen, and finish below runs
                            // for both outcomes.
                            startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(R.string.login_error), ConfirmationActivity.WARNING))
                        }
                        finish()
                    }

                    override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) = failed.onFailure(call, t)
                })
            }

            override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) = failed.onFailure(call, t)
        })
    }

    fun linkClicked(url: String?) {
        // A null URL, or no navigation intent for it, leaves the click without effect.
        val intent = url?.let { ESQLinkUtil.getNavigationIntent(it, null) }
        if (intent != null) {
            startActivityForwardAnimation(intent)
        }
    }
}

/**
 * Draws the terms text, the shown checkboxes, the mandatory-field note and the accept button. It
 * reads userHasClickedAccept, so a tap on accept recomposes it with error marks.
 */
@Composable
fun TermsScreenContent(activity: TermsAndPrivacyActivity) {
    val showError = activity.userHasClickedAccept.value
    // Local toggle states; each change is copied to the activity field that acceptClicked checks.
    val checkedTerms = remember { mutableStateOf(false) }
    val checkedPrivacy = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(R.color.colorBackgroundDefault))
            .padding(start = EsqSizes.large, top = EsqSizes.large, end = EsqSizes.large)
    ) {
        Text(text = stringResource(R.string.terms_text), style = typography.body1)
        if (activity.showTerms) {
            Spacer(Modifier.height(EsqSizes.mid))
            // Links to the terms URL from the service list head; a missing head or URL makes the
            // link do nothing.
            CheckboxWithLinkAndError(
                R.string.registration_txtdelivery,
                checked = false,
                onCheckedChanged = {
                    checkedTerms.value = !checkedTerms.value
                    activity.termsChecked = checkedTerms.value
                },
                onLinkClicked = { activity.linkClicked(activity.drawerViewModel.serviceListHead?.termsUrl) },
                isError = !checkedTerms.value && showError
            )
        }
        if (activity.showPrivacy) {
            Spacer(Modifier.height(EsqSizes.big))
            // Same as the terms box, but for the privacy URL and the privacyChecked field; its
            // error shows only after accept was tapped and while the box is unchecked.
            CheckboxWithLinkAndError(
                R.string.registration_txtprivacy,
                checked = false,
                onCheckedChanged = {
                    checkedPrivacy.value = !checkedPrivacy.value
                    activity.privacyChecked = checkedPrivacy.value
                },
                onLinkClicked = { activity.linkClicked(activity.drawerViewModel.serviceListHead?.privacyUrl) },
                isError = !checkedPrivacy.value && showError
            )
        }
        Spacer(Modifier.height(EsqSizes.big))
        Text(text = stringResource(R.string.registration_mandatory_field), color = EsqColors.grey76, style = typography.body2)
        Spacer(Modifier.height(EsqSizes.big))
        // All checks and requests happen in the activity, so this button only forwards the tap.
        EsqButton(onClick = { activity.acceptClicked() }, text = stringResource(R.string.terms_btnprimary))
    }
}
