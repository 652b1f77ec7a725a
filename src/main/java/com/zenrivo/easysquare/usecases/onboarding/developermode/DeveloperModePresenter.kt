/*
 * Presenter for a developer settings screen that keeps the server base URL and a cache switch in
 * the default shared preferences, lists stored server and account pairs, and can log in with one
 * of them. attachView loads the URL and cache flag, then queues a database read on a single-thread
 * executor that is shared by every instance. detachView writes baseUrl back under "userserver", so
 * attachView must have run first to initialize it. setLogin authenticates against the chosen
 * server and, on success, makes that account current, may fetch brand settings and opens the root
 * activity. deleteItem and restoreItem give a one-step undo, with both database writes queued on
 * the executor.
 */
package com.zenrivo.easysquare.usecases.onboarding.developermode

import android.content.SharedPreferences
import android.net.Uri
import android.preference.PreferenceManager
import android.widget.Toast

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.RestClient
import com.zenrivo.easysquare.api.APIConstants
import com.zenrivo.easysquare.api.EasySquareCallBuilder
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse
import com.zenrivo.easysquare.data.onboarding.BrandSettings
import com.zenrivo.easysquare.database.data.BaseUrlAccountData
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase
import com.zenrivo.easysquare.usecases.navigation.IntentUtils
import com.zenrivo.easysquare.user.ESQAccountManager
import com.zenrivo.easysquare.util.Utils

import io.realm.Realm

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class DeveloperModePresenter(application: EasysquareApplication) : MvpBasePresenter<DeveloperModeView>() {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    /**
     * Reading this lateinit field before attachView has set it throws
     * UninitializedPropertyAccessException, and detachView reads it.
     */
    lateinit var baseUrl: String
    /**
     * Holds the server URL from attach time. setLogin compares against it to decide whether brand
     * settings must be fetched.
     */
    lateinit var oldBaseUrl: String
    var baseUrlChanged = false
    /**
     * Holds only the most recently deleted entry, so a second delete replaces the first.
     */
    private var restoreItem: BaseUrlAccountData? = null

    private companion object {
        /**
         * Tasks run one at a time in the order they are queued, so a delete queued before a
         * restore always reaches the database first.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }
    /**
     * A copy-on-write list lets the executor thread add entries while the UI thread iterates
     * without a ConcurrentModificationException.
     */
    val baseUrlAccounts: MutableList<BaseUrlAccountData> = CopyOnWriteArrayList()

    var isCacheActive: Boolean = false
        private set

    override fun attachView(view: DeveloperModeView) {
        super.attachView(view)
        loadBaseUrl()
        loadUseCacheState()

        // Runs after attachView has returned, so the list can still be empty when the view first
        // reads it. The loaded entries are added at once from this background thread.
        executor.execute {
            val db = AppDatabase.getInstance(EasysquareApplication.getInstance().applicationContext)
            val baseUrlAccountDataRetrieved = ArrayList<BaseUrlAccountData>()
            val baseUrlAccountDatas = db.baseUrlAccountDao().all

            val manager = ESQAccountManager.getInstance()

            // only list entries whose account still has a stored password
            for (baseUrlAccount in baseUrlAccountDatas) {

                val account = manager.accountWithUsername(baseUrlAccount.username,null)

                if (account.onlinePassword != null) {
                    baseUrlAccountDataRetrieved.add(baseUrlAccount)
                }
            }
            baseUrlAccounts.addAll(baseUrlAccountDataRetrieved)
        }
    }

    override fun detachView() {
        // This saves whatever baseUrl holds at detach time: the attach value, the default after
        // restoreBaseUrl, or item.baseurl after a successful login.
        saveBaseUrl(baseUrl)
        super.detachView()
    }

    fun restoreBaseUrl() {
        // Only the in-memory value changes here. It reaches the preferences when detachView runs.
        baseUrl = APIConstants.EASYSQUARE_SERVER_URL
    }

    private fun saveBaseUrl(baseURL: String) {
        val editor = preferences.edit()
        editor.putString("userserver", baseURL)
        editor.apply()
    }

    private fun loadBaseUrl() {
        // Both fields start equal. Only baseUrl changes later, which is how setLogin detects a
        // server switch.
        baseUrl = APIConstants.currentEasysquareServerUrl()
        oldBaseUrl = APIConstants.currentEasysquareServerUrl()
    }

    /**
     * @param isActive indicates, if the cache should be used or not
     */
    fun setCacheState(isActive: Boolean) {
        isCacheActive = isActive
        // Turning the cache off also empties it. Turning it on leaves existing entries as they
        // are.
        if (!isActive) {
            clearCache()
        }
        saveCacheState(isCacheActive)
    }

    /**
     * Removes all entries from the cache
     */
    fun clearCache() {
        ESQAccountManager.getInstance().clearCache()
    }

    /**
     * Save the cache state to the shared preferences
     *
     * @param isActive indicates, if the cache is used or not
     */
    private fun saveCacheState(isActive: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("usecache", isActive)
        editor.apply()
    }

    /**
     * Load the cache state from the shared preferences and update it inside the presenter
     */
    private fun loadUseCacheState() {
        // Defaults to false when the key has never been written.
        isCacheActive = preferences.getBoolean("usecache", false)
    }

    fun setLogin(item: BaseUrlAccountData) {
        // The chosen server is stored before authentication, so it stays stored even if the login
        // below fails.
        val editor = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance().baseContext).edit()
        editor.putString("userserver", item.baseurl)
        editor.apply()

        val instance = ESQAccountManager.getInstance()
        val account = instance.accountWithUsername(item.username, null)
        val username = account.username
        val password = account.onlinePassword
        // If the username or password is null or empty, no request is sent and only the failure
        // toast appears.
        if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {

            // The authentication URL is the item's base URL with the path segment appended
            // directly, so the base URL needs whatever trailing separator the segment expects.
            val baseUrl = item.baseurl + APIConstants.AUTHENTICATE_PATH_SEGMENT
            val call = EasySquareCallBuilder()
                    .addFcmToken()
                    .build()


            // A LinkedHashMap keeps the username before the password in the encoded body.
            val parameterMap = LinkedHashMap<String, String>()
            parameterMap[APIConstants.Parameter.USERNAME.toString()] = account.username
            parameterMap[APIConstants.Parameter.PASSWORD.toString()] = password

            val body = Utils.getBodyStringFromMap(parameterMap)

            RestClient.getInstance()
                    .api.authenticate(baseUrl, call.getParameters(), Utils.createRequestBody(body), call.headerFields())
                    .enqueue(object : Callback<AuthenticationResponse> {
                        override fun onResponse(call: Call<AuthenticationResponse>, response: Response<AuthenticationResponse>) {
                            var authenticationResponse: AuthenticationResponse? = null

                            // Only 200 and 401 yield a response object. Any other status leaves it
                            // null, so nothing happens and no toast is shown.
                            when (response.code()) {
                                200 -> authenticationResponse = response.body()
                                // A 401 error body is parsed into the same response type so both
                                // cases go through the let block below.
                                401 -> authenticationResponse = instance.convertErrorBodyToAuthenticateResponse(response.errorBody())
                            }

                            authenticationResponse?.let {
                                // save jump to URI
                                var jumpToUri: Uri? = null
                                if (it.jumpto != null) {
                                    jumpToUri = it.jumpto
                                }

                                when (response.code()) {

                                    200 -> {
                                        // set the valid password in account object
                                        account.setPassword(password)
                                        instance.setCurrentAccount(account)

                                        // The qualified name sets the field rather than the local
                                        // val of the same name, so detachView later persists the
                                        // item's server.
                                        this@DeveloperModePresenter.baseUrl = item.baseurl

                                        // build the intent for the jump to target
                                        val intent = IntentUtils.getRootTileActivityIntent(jumpToUri)

                                        // Passes the server's password-change flag to the root
                                        // activity under the "fsc_fst" extra.
                                        intent.putExtra("fsc_fst", it.isPasswordChangeRequired)


                                        // For example, if the item's server equals the URL seen at
                                        // attach time, no brand settings are requested.
                                        if(this@DeveloperModePresenter.baseUrl != oldBaseUrl)
                                        {
                                            // This runs asynchronously and builds its URL from
                                            // APIConstants.currentEasysquareServerUrl() rather
                                            // than from item.baseurl. The activity starts without
                                            // waiting for it.
                                            getBrandParameters()
                                        }

                                        EasysquareApplication.getInstance().applicationContext.startActivity(intent)
                                    }


                                    // A 401 response with a parsable body ends in the failure
                                    // toast.
                                    401 -> showToastForLoginFailure()
                                }
                            }
                        }

                        override fun onFailure(call: Call<AuthenticationResponse>, t: Throwable) {
                            // Network or conversion errors from Retrofit land here and also show
                            // the failure toast.
                            showToastForLoginFailure()
                        }
                    })

        } else {
            showToastForLoginFailure()
        }
    }

    fun getBrandParameters() {
        try {
            val call = EasySquareCallBuilder()
                    .build()

            //Fetches the brand parameters from the server and stores them in the database.

            var brandSettingsUrl = APIConstants.currentEasysquareServerUrl() + APIConstants.BRAND_SETTINGS_URL
            RestClient.getInstance().api.getBrandSettings(brandSettingsUrl, call.parameters, call.headerFields())
                    .enqueue(object : Callback<BrandSettings> {
                        override fun onResponse(call: Call<BrandSettings>, response: Response<BrandSettings>) {
                            val settings = response.body()
                            // Settings are stored only for a 2xx response with a body. The insert
                            // is queued on the shared executor to keep database work off the
                            // callback thread.
                            if (settings != null && response.isSuccessful) {
                                executor.execute {
                                    // Uses the context that Realm holds rather than the
                                    // application instance.
                                    AppDatabase.getInstance(Realm.getApplicationContext()).brandSettingsDao().insertBrandSettings(settings)
                                }
                            }
                        }

                        override fun onFailure(call: Call<BrandSettings>, t: Throwable) {
                            Timber.e(t)
                        }
                    })

        } catch (exception: Exception) {
            // This catch only covers building and enqueuing the request. Errors that arrive later
            // go to onFailure.
            Timber.e(exception)
        }

    }

    /**
     * Displays a message, that the login has failed.
     */
    internal fun showToastForLoginFailure() {
        // Uses the application context, so the toast works from network callbacks even when no
        // view is attached.
        Toast.makeText(EasysquareApplication.getInstance().applicationContext, EasysquareApplication.getInstance().applicationContext.resources.getString(R.string.logInOverListItemFailed), Toast.LENGTH_SHORT).show()
    }

    /**
     * Delete an item from list
     *
     * @param item baseUrlAccountData - the object we need to delete
     */
    fun deleteItem(item: BaseUrlAccountData) {
        // The entry leaves the in-memory list at once, while the database delete waits its turn on
        // the executor.
        this.restoreItem = item
        baseUrlAccounts.remove(item)
        executor.execute { AppDatabase.getInstance(EasysquareApplication.getInstance().applicationContext).baseUrlAccountDao().delete(item) }
    }

    /**
     * Undo delete operation
     */
    fun restoreItem() {
        // restoreItem is not cleared afterwards, so a second call inserts and adds the same entry
        // again.
        if (restoreItem != null) {
            executor.execute { AppDatabase.getInstance(EasysquareApplication.getInstance().applicationContext).baseUrlAccountDao().insert(restoreItem!!) }
            // The entry is appended at the end of the list, not put back at its former position.
            baseUrlAccounts.add(restoreItem!!)
        }
    }
}
