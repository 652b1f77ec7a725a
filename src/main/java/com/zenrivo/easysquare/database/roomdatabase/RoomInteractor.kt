/*
 * Replaces the stored notification rows with a freshly mapped snapshot of server updates. Mapping
 * runs on the caller's thread, while the delete-then-insert runs on one shared single-thread
 * executor, so successive snapshots are written in submission order.
 */
package com.zenrivo.easysquare.database.roomdatabase

import com.zenrivo.easysquare.data.notification.NotificationUpdates
import com.zenrivo.easysquare.mapper.NotificationMapper
import java.util.concurrent.Executors

class RoomInteractor(private val easysquareDatabase: AppDatabase) {
    private val notificationMapper = NotificationMapper()

    private companion object {
        val notificationExecutor = Executors.newSingleThreadExecutor()
    }

    fun insertNotifications(updates: NotificationUpdates) {
        updates.notificationServiceList?.let {
            val notificationData = notificationMapper.map(it)

            // An empty mapping leaves the old rows in place rather than clearing them.
            if (notificationData.isNotEmpty()) {
                notificationExecutor.execute {
                    val notificationsDao = easysquareDatabase.notificationsDao()
                    notificationsDao.deleteAll()
                    notificationsDao.insert(notificationData)
                }
            }
        }
    }
}
