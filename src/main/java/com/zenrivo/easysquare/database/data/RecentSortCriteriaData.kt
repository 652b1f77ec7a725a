/*
 * Room entity storing one sort criterion, an asc flag and a title for each path, keyed by that
 * path.
 */
package com.zenrivo.easysquare.database.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recentsortcriteria")
data class RecentSortCriteriaData constructor(
    @PrimaryKey
    var path: String,
    var criteria: String,
    var asc: Boolean,
    var title: String)
