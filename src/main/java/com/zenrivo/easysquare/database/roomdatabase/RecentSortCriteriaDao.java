/*
 * Room DAO that looks up a RecentSortCriteriaData row in recentsortcriteria by path and inserts,
 * updates or deletes one.
 */
package com.zenrivo.easysquare.database.roomdatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrivo.easysquare.database.data.RecentSortCriteriaData;

@Dao
public interface RecentSortCriteriaDao {

    /**
     * Null when no sort criterion is stored for the path.
     */
    @Query("SELECT * FROM recentsortcriteria WHERE path = :path")
    RecentSortCriteriaData findByPath(String path);

    /**
     * Inserting a path that is already stored replaces its row, so one criterion is kept per path.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentSortCriteriaData recentSortCriteriaData);

    @Update
    void update(RecentSortCriteriaData recentSortCriteriaData);

    @Delete
    void delete(RecentSortCriteriaData recentSortCriteriaData);
}
