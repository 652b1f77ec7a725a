/*
 * Hosts the user registration form as a Compose screen inside the drawer layout and sends the
 * entered email to the server as a registration request. The Compose state fields are read by
 * RegisterScreenContent, which calls back into the click methods here. When service data arrives,
 * updateServiceData runs initView, which decides which consent checkboxes to show from the service
 * list head and a resource flag. registerClicked then requires a non-empty email plus every shown
 * consent before posting the username. A 200 response opens a confirmation screen and closes this
 * one, and any other code sets the error flags.
 */
package com.zenrivo.easysquare.usecases.onboarding.user

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.easysquare.DrawerActivity
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.RestClient
import com.zenrivo.easysquare.api.APIConstants
import com.zenrivo.easysquare.api.EasySquareCallBuilder
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse
import com.zenrivo.easysquare.database.ServiceListData
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.usecases.navigation.IntentUtils
import com.zenrivo.easysquare.usecases.onboarding.viewmodel.RegistrationViewModel
import com.zenrivo.easysquare.util.ESQLinkUtil
import com.zenrivo.easysquare.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException
import java.util.LinkedHashMap

class RegistrationActivity : DrawerActivity() {
    /**
     * Set true when the email is empty or the server answers with anything other than 200, and
     * reset to false before a request is sent.
     */
    var registrationError: MutableState<Boolean> = mutableStateOf(false)
    lateinit var viewModel: RegistrationViewModel
    var screenEnabled: MutableState<Boolean> = mutableStateOf(true)
    /**
     * This and the next two flags decide which consent checkboxes appear, and registerClicked
     * requires a consent only while its checkbox is shown.
     */
    var showCheckPrivacy: MutableState<Boolean> = mutableStateOf(false)
    var showCheckDelivery: MutableState<Boolean> = mutableStateOf(false)
    var showCheckElectronicDelivery: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set after a blocked attempt or a rejected response, and never reset in this class.
     */
    var userHasClickedRegister: MutableState<Boolean> = mutableStateOf(false)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the form's view model outlives configuration changes.
        viewModel = ViewModelProvider(this)[RegistrationViewModel::class.java]
        val composeView = ComposeView(this)
        composeView.setContent {
            EasySquareComposeTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.background
                ) {
                    // The ComposeView was created with this activity as its context, so the cast
                    // yields this instance for the screen's callbacks and state.
                    RegisterScreenContent(composeView.context as RegistrationActivity, viewModel)
                }
            }
        }
        // Passes the compose view to the drawer base class together with the layout to use.
        initContentBinding(R.layout.activity_drawer_label_scroll, composeView)
        setTitle(R.string.registration_label)
        // Registration runs without the navigation drawer.
        drawerViewModel.setShowDrawer(false)
    }

    override fun updateServiceData(sld: ServiceListData?) {
        super.updateServiceData(sld)
        // Runs once service data is loaded, so the checkbox flags reflect the service list head.
        initView(null)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
    }

    override fun initView(view: View?) {
        // Setup runs only while drawer is still null, so repeated calls do not reapply it.
        if (drawer == null) {
            super.initView(view)
            // The privacy checkbox is shown only when the head carries a privacy URL, and likewise
            // the terms checkbox below.
            showCheckPrivacy.value = drawerViewModel.serviceListHead.privacyUrl != null
            showCheckDelivery.value = drawerViewModel.serviceListHead.termsUrl != null
            showCheckElectronicDelivery.value = resources.getBoolean(R.bool.show_electronic_delivery)
        }
    }

    fun privacyClicked() {
        // Does nothing when the head or its privacy URL is missing. If the link cannot be turned
        // into an intent, a warning confirmation screen opens instead.
        if (drawerViewModel.serviceListHead != null && drawerViewModel.serviceListHead.privacyUrl != null) {
            val url = ESQLinkUtil.getNavigationIntent(drawerViewModel.serviceListHead.privacyUrl!!, null)
            if (url != null) {
                startActivityForwardAnimation(url)
            } else {
                startActivity(IntentUtils.getConfirmationActivityIntent("", "", "warning"))
            }
        }
    }

    fun deliveryClicked() {
        // Same flow as privacyClicked, using the terms URL.
        if (drawerViewModel.serviceListHead != null && drawerViewModel.serviceListHead.termsUrl != null) {
            val url = ESQLinkUtil.getNavigationIntent(drawerViewModel.serviceListHead.termsUrl!!, null)
            if (url != null) {
                startActivityForwardAnimation(url)
            } else {
                startActivity(IntentUtils.getConfirmationActivityIntent("", "", "warning"))
            }
        }
    }

    fun registerClicked() {
        //Si el email está vacío no enviar la información al servidor
        if ((viewModel.email.isEmpty()
                    || showCheckDelivery.value && !viewModel.isDelivery
                    || showCheckPrivacy.value && !viewModel.isPrivacy
                    || showCheckElectronicDelivery.value && !viewModel.isElectronicDelivery)
        ) {
            // Example: the email is "a@b", the terms checkbox is shown and isDelivery is false.
            // Only this flag becomes true and registrationError keeps its value. With an empty
            // email, both flags become true.
            userHasClickedRegister.value = true
            val binding = viewModel.email
            if (binding.isEmpty()) {
                registrationError.value = true
            }
            return
        }
        val username = viewModel.email
        registrationError.value = false
        if (username.isNotEmpty()) {
            registrationError.value = false
            // Built from the current server base URL plus the register path segment.
            val url = APIConstants.currentEasysquareServerUrl() + APIConstants.REGISTER_PATH_SEGMENT
            // The builder adds the FCM token, and its parameters and headers travel with the
            // request.
            val api = EasySquareCallBuilder().addFcmToken().build()
            // The form body carries only the username field.
            val params: MutableMap<String, String> = LinkedHashMap()
            params[APIConstants.Parameter.USERNAME.toString()] = username
            val body = Utils.getBodyStringFromMap(params)
            // Runs asynchronously, and the callback decides what the user sees next.
            RestClient.getInstance().api.authenticate(url, api.parameters, Utils.createRequestBody(body), api.headerFields()).enqueue(object : Callback<AuthenticationResponse> {
                override fun onResponse(call: Call<AuthenticationResponse>, response: Response<AuthenticationResponse>) {
                    // Only exactly 200 counts as success, so codes such as 201 or 400 also set
                    // both error flags.
                    if (response.code() == 200) {
                        val i = IntentUtils.getConfirmationActivityIntent(getString(R.string.confirmation_txttitle),
                                getString(R.string.confirmation_txttext), "paperplane")
                        startActivityForwardAnimation(i)
                        // Closes the form so Back does not return to it after success.
                        finish()
                    } else {
                        registrationError.value = true
                        userHasClickedRegister.value = true
                    }
                }

                override fun onFailure(call: Call<AuthenticationResponse>, t: Throwable) {
                    // Both branches open the same connection-error confirmation screen and leave
                    // the form's flags untouched.
                    if (!mainViewModel.hasConnectivity()) {
                        val i = IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorconnection), "warning")
                        startActivityForwardAnimation(i)
                    } else {
                        val timeout = t is UnknownHostException
                        val i = IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorconnection), "warning")
                        startActivityForwardAnimation(i)
                    }
                }
            })
        } else {
            registrationError.value = true
        }
    }
}
