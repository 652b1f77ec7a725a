/*
 * Adds the X-CSRF token header to outgoing OkHttp requests and keeps the token in the app's
 * default shared preferences. Authentication calls carry either the stored token or a fetch
 * marker, and any token they return is saved. Calls to the listed profile, password and FSC paths,
 * and form save commands, carry the stored token. When any other call gets a 403, the interceptor
 * signs in again synchronously with the current account, stores the new token and sends the
 * original request once more.
 */
package com.zenrivo.easysquare.api.interceptorchain

import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.OkSingleton
import com.zenrivo.easysquare.RestClient
import com.zenrivo.easysquare.api.APIConstants
import com.zenrivo.easysquare.api.EasySquareCallBuilder
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse
import com.zenrivo.easysquare.user.ESQAccountManager
import com.zenrivo.easysquare.util.Utils

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TokenHeaderInterceptor : Interceptor {

    /**
     * Read once when the interceptor is built, so the application instance must exist by then;
     * every token read and write below goes through this one preferences object.
     */
    private val sharedPreferences: SharedPreferences = EasysquareApplication.getInstance().let {
        PreferenceManager.getDefaultSharedPreferences(it)
    }

    companion object {
        /**
         * Any 403 on a non-authentication call is taken as a rejected token, whatever the server's
         * reason.
         */
        const val HTTP_CSRF_TOKEN_FAILED = 403
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Path segments are compared whole, so the authentication segment must appear exactly as
        // one segment somewhere in the path.
        if (request.url().pathSegments().isContainAuthenticationPath()) {
            return chain.proceed(request.addFetchTokenHeaderTo()).also { response ->
                response.saveTokenFrom()
            }
        } else {
            // Calls in neither group go out unchanged but still take part in the 403 retry below.
            val response = if (request.url().pathSegments().isContainRequiredTokenPath() || request.url().isSaveFormCommandSaveRequestUrl()) {
                chain.proceed(request.addTokenHeaderTo())
            } else {
                chain.proceed(request)
            }
            // The CSRF token was rejected: re-authenticate, store the new token and retry once
            if (response.code() == HTTP_CSRF_TOKEN_FAILED) {
                // Runs on the interceptor's thread and blocks until the server answers; a null
                // result, or an answer without the token header, leaves the original 403 response
                // to be returned.
                val newTokenResponse = performAuthRequest()
                newTokenResponse?.headers()?.get(APIConstants.Parameter.X_CSRF_TOKEN.toString())?.let { newToken ->
                    saveToken(newToken)
                    // The first response is closed before proceeding again, since OkHttp needs
                    // each response body closed to release its connection.
                    response.close()
                    // Starts again from the chain's original request so the header is rebuilt with
                    // the new token; the retry's result is returned as is, even if it is another
                    // 403.
                    request = chain.request()
                    return chain.proceed(request.addTokenHeaderTo())
                }
            }
            return response
        }
    }

    /**
     * Signs in with the current account's username and online password and asks for a new token
     * through the fetch header; returns null when no account is current, and an exception from
     * execute() propagates out of intercept.
     */
    private fun performAuthRequest(): retrofit2.Response<AuthenticationResponse>? {
        OkSingleton.getInstance().apply {
            // clearCookies is called on the shared OkSingleton before the sign-in request is
            // built.
            clearCookies()
        }
        val currentAccount = ESQAccountManager.getInstance().currentAccount ?: return null
        val builtRequest = EasySquareCallBuilder()
            .addFcmToken()
            .addHeaderField(APIConstants.Parameter.X_CSRF_TOKEN, APIConstants.Parameter.FETCH.toString())
            .build()
        val payload: MutableMap<String, String> = mutableMapOf(
            APIConstants.Parameter.USERNAME.toString() to currentAccount.username,
            APIConstants.Parameter.PASSWORD.toString() to currentAccount.onlinePassword,
            APIConstants.Parameter.API_VERSION.toString() to "6.153"
        )
        val bodyString = Utils.getBodyStringFromMap(payload)
        return RestClient.getInstance().api.authenticate(
            "${currentAccount.authenticationServerUrl}${APIConstants.AUTHENTICATE_PATH_SEGMENT}",
            builtRequest.parameters,
            Utils.createRequestBody(bodyString),
            builtRequest.headerFields()
        ).execute()
    }

    /**
     * Saves only when the response has the header; otherwise the stored token stays as it was.
     */
    private fun Response.saveTokenFrom() {
        headers()[APIConstants.Parameter.X_CSRF_TOKEN.toString()]?.let { token ->
            sharedPreferences.edit().putString(APIConstants.Parameter.X_CSRF_TOKEN.toString(), token).apply()
        }
    }

    private fun saveToken(token: String): Unit {
        sharedPreferences.edit().putString(APIConstants.Parameter.X_CSRF_TOKEN.toString(), token).apply()
    }

    /**
     * With no stored token, the request is sent without the header.
     */
    private fun Request.addTokenHeaderTo(): Request = newBuilder().apply {
        val token = sharedPreferences.getString(APIConstants.Parameter.X_CSRF_TOKEN.toString(), null)
        if (token != null) header(APIConstants.Parameter.X_CSRF_TOKEN.toString(), token)
    }.build()

    // Sends the stored token, or asks the server for a new one when none is stored
    private fun Request.addFetchTokenHeaderTo(): Request = newBuilder().apply {
        val token = sharedPreferences.getString(APIConstants.Parameter.X_CSRF_TOKEN.toString(), null)
        val storedTokenHeader: Request.Builder? = if (token != null) header(APIConstants.Parameter.X_CSRF_TOKEN.toString(), token) else null
        if (storedTokenHeader == null) header(APIConstants.Parameter.X_CSRF_TOKEN.toString(), APIConstants.Parameter.FETCH.toString())
    }.build()

    /**
     * HttpUrl path segments hold no slashes, so the leading separator is stripped from the
     * constant before comparing.
     */
    private fun List<String>.isContainAuthenticationPath(): Boolean = contains(APIConstants.AUTHENTICATE_PATH_SEGMENT.removePrefix(slashSeparator))

    /**
     * Two constants are cut to their last segment rather than only losing a leading slash, so just
     * that final segment has to appear in the request path.
     */
    private fun List<String>.isContainRequiredTokenPath(): Boolean
        = contains(APIConstants.EDIT_PROFILE_PATH_SEGMENT.removePrefix(slashSeparator))
            || contains(APIConstants.SET_PASSWORD_PATH_SEGMENT.substringAfterLast(slashSeparator))
            || contains(APIConstants.REQUEST_FSC_PATH_SEGMENT.removePrefix(slashSeparator))
            || contains(APIConstants.ACTIVATE_FSC_PATH_SEGMENT.removePrefix(slashSeparator))
            || contains(APIConstants.DELETE_PROFILE_PATH_SEGMENT.substringAfterLast(slashSeparator))


    /**
     * Both query values must match; a missing parameter yields null and so fails the comparison.
     */
    private fun HttpUrl.isSaveFormCommandSaveRequestUrl(): Boolean {
        return  this.queryParameter(APIConstants.Parameter.COMMAND.toString()) == APIConstants.Command.ACTION.toString()
                && this.queryParameter(APIConstants.Parameter.ACTION_NAME.toString()) == APIConstants.Command.SAVE.toString()
    }
}
