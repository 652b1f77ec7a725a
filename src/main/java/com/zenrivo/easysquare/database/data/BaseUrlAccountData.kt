/*
 * Room entity pairing a base URL with a username, one row per unique id.
 */
package com.zenrivo.easysquare.database.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "baseurlaccount")
data class BaseUrlAccountData constructor(
    @PrimaryKey
    var id: String,
    var baseurl: String,
    var username: String)
