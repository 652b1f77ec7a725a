/*
 * Loads notification updates for one account as an asynchronous queue job. execute builds a
 * request carrying the account's username, enqueues it, and passes a successful body to the
 * callback, while a 401 is handed to tryReAuthenticateUser instead. The job is typed as parallel
 * and gives no JSON form of itself.
 */
package com.zenrivo.easysquare.api.jobs

import com.zenrivo.easysquare.api.EasySquareCallBuilder
import com.zenrivo.easysquare.api.EasysquareApi
import com.zenrivo.easysquare.data.notification.NotificationUpdates
import com.zenrivo.easysquare.user.ESQAccount
import com.zenrivo.easysquare.util.extension.enqueue

import org.json.JSONObject

import retrofit2.Call

class LoadNotificationsJob(
    account: ESQAccount,
    private val loadNotificationsCallback: LoadNotificationsCallback
) : BaseQueueJob(account) {

    interface LoadNotificationsCallback {
        fun onNotificationLoaded(notificationUpdates: NotificationUpdates)
        fun onNotificationLoadError(error: Throwable)
    }
    override fun execute(api: EasysquareApi, apiEndpoint: String) {
        super.execute(api, apiEndpoint)
        val builtRequest = EasySquareCallBuilder().username(account).build()
        val request: Call<NotificationUpdates> = api.getNotificationUpdates(
            apiEndpoint,
            builtRequest.parameters,
            builtRequest.headerFields()
        )
        request.enqueue(
            { _, response ->
                if (response.code() == 401) {
                    tryReAuthenticateUser(api, apiEndpoint, response.code())
                } else if ((response.body() != null) && response.isSuccessful) {
                    loadNotificationsCallback.onNotificationLoaded(response.body()!!)
                }
            },
            { _, error ->
                error.message?.let {
                    loadNotificationsCallback.onNotificationLoadError(error)
                }
            }
        )
    }

    override fun getQueueJobType(): QueueJob.QueueJobType = QueueJob.QueueJobType.PARALLEL

    override fun toJSONObject(): JSONObject? = null
}
