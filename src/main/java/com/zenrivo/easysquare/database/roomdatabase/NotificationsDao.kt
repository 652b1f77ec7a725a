/*
 * Declares Room access to the NFD table of notification rows: blocking list queries, one
 * observable LiveData query, bulk insert, update and delete of whole sets, single inserts and a
 * full wipe. Callers replace the table by running deleteAll and then insert.
 */
package com.zenrivo.easysquare.database.roomdatabase

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zenrivo.easysquare.database.data.NotificationData
import java.util.HashSet

@Dao
interface NotificationsDao {

    /**
     * Matches serviceId with LIKE. Service rows hold the bare service ID, while box and form rows
     * hold path-style IDs.
     */
    @Query(value = "SELECT * FROM NFD where isRead = :isRead and serviceId like :serviceID")
    fun getReadFormResultList(serviceID: String, isRead: Boolean) : List<NotificationData>

    @Query("SELECT * FROM NFD")
    fun getReadFormDataList() : List<NotificationData>

    /**
     * REPLACE makes a row whose key clashes with a stored row overwrite it instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(readFormData: HashSet<NotificationData>)

    /**
     * Room re-emits the full list whenever NFD changes, so observers need no manual refresh.
     */
    @Query(value = "SELECT * FROM NFD")
    fun getReadFormResults(): LiveData<List<NotificationData>>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateReadFormData(readFormData: HashSet<NotificationData>)

    @Delete()
    fun deleteReadFormData(readFormData: HashSet<NotificationData>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingle(readFormData: NotificationData)

    @Query("DELETE FROM NFD")
    fun deleteAll()
}
