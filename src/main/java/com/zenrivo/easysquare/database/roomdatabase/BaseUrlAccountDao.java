/*
 * Room DAO for baseurlaccount: reads every stored account and inserts, updates or deletes one.
 */
package com.zenrivo.easysquare.database.roomdatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrivo.easysquare.database.data.BaseUrlAccountData;

import java.util.List;

@Dao
public interface BaseUrlAccountDao {

    @Query("SELECT * FROM baseurlaccount")
    List<BaseUrlAccountData> getAll();

    /**
     * REPLACE means inserting an id that already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BaseUrlAccountData baseUrlAccountData);

    @Update
    void update(BaseUrlAccountData baseUrlAccountData);

    @Delete
    void delete(BaseUrlAccountData baseUrlAccountData);
}
