/*
 * Declares Room operations on BrandSettings rows in table BS: insert-or-replace, delete, update,
 * and a single-row lookup by key.
 */
package com.zenrivo.easysquare.database.roomdatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrivo.easysquare.data.onboarding.BrandSettings;

@Dao
public interface BrandSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBrandSettings(BrandSettings brandSettings);

    @Delete
    void deleteBrandSettings(BrandSettings brandSettings);

    @Update
    void updateBrandSettings(BrandSettings brandSettings);
    /**
     * LIKE treats versionName as a pattern, so % or _ in it match any text.
     */
    @Query("Select * from BS where key LIKE :versionName")
    BrandSettings getBrandSettings(String versionName);

}
