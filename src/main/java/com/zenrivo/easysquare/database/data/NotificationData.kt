/*
 * Room entity keeping notification state per serviceId: read and form flags, total and unread
 * counts, and a show-unread flag.
 */
package com.zenrivo.easysquare.database.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "NFD")
data class NotificationData constructor(
    @PrimaryKey
    var serviceId: String,
    var isRead: Boolean,
    var isForm: Boolean,
    var totalCount: Int,
    var unreadCount: Int,
    var showUnread: Boolean)
