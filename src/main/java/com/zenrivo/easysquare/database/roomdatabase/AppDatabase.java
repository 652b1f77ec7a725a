package com.zenrivo.easysquare.database.roomdatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: notifications (NFD), brand settings (BS), recent sort criteria and the
 * accounts saved per base URL. One instance per process.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "easysquare.db").build();
        }
        return instance;
    }

    public abstract NotificationsDao notificationsDao();

    public abstract BrandSettingsDao brandSettingsDao();

    public abstract RecentSortCriteriaDao recentSortCriteriaDao();

    public abstract BaseUrlAccountDao baseUrlAccountDao();
}
