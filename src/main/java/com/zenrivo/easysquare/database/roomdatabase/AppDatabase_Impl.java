/*
 * Supplies the Room database behind the four DAOs. createOpenHelper hands a RoomOpenHelper
 * delegate to the configured open helper factory, and Room calls that delegate to create, drop and
 * open the schema. onOpen records the database and starts the invalidation tracker before any
 * registered callback runs. Each DAO accessor builds its implementation once per database instance
 * and passes this object as the RoomDatabase on which the DAO runs its statements and
 * transactions.
 */
package com.zenrivo.easysquare.database.roomdatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, in the shape of the generated one: version 1 with the tables
 * NFD and BS (as the shipped DAO implementations name them), recentsortcriteria and baseurlaccount.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Passed to RoomOpenHelper as both the identity hash and the legacy hash, and repeated as a
    // literal in the row that createAllTables writes to room_master_table. Room compares the
    // stored value with this one when it opens the file, so the two must change together.
    private static final String IDENTITY_HASH = "3f5d0a8e2b1c4d6e9a7b8c0d1e2f3a4b";

    // Each DAO field stays null until its accessor first runs; volatile lets the unlocked read in
    // the accessor see a fully built DAO written by another thread.
    private volatile NotificationsDao _notificationsDao;

    private volatile BrandSettingsDao _brandSettingsDao;

    private volatile RecentSortCriteriaDao _recentSortCriteriaDao;

    private volatile BaseUrlAccountDao _baseUrlAccountDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The 1 is the schema version this delegate creates and reports.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // IF NOT EXISTS keeps each create statement harmless on a file that already has
                // the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `NFD` (`serviceId` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `isForm` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `showUnread` INTEGER NOT NULL, PRIMARY KEY(`serviceId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `BS` (`key` TEXT NOT NULL, `phoneNumberEditable` INTEGER, `allowAccountDeletion` INTEGER, `msTenantId` TEXT, PRIMARY KEY(`key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recentsortcriteria` (`path` TEXT NOT NULL, `criteria` TEXT NOT NULL, `asc` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `baseurlaccount` (`id` TEXT NOT NULL, `baseurl` TEXT NOT NULL, `username` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // dropAllTables leaves room_master_table in place, and INSERT OR REPLACE on the
                // fixed id 42 keeps it to a single row holding the hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f5d0a8e2b1c4d6e9a7b8c0d1e2f3a4b')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `NFD`");
                db.execSQL("DROP TABLE IF EXISTS `BS`");
                db.execSQL("DROP TABLE IF EXISTS `recentsortcriteria`");
                db.execSQL("DROP TABLE IF EXISTS `baseurlaccount`");
                // mCallbacks is null when no callback was registered, so each loop checks it
                // first; callbacks hear of the destructive migration only after the four tables
                // are gone.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase is set and the tracker is initialized before the callbacks run, so a
                // callback that queries or writes already has a working database and change
                // tracking.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Reports the schema as valid, with no message, without reading the database.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // config.name picks the database file; a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The two maps are empty, so there are no shadow tables and no views to map. Only these
        // four tables notify observers of changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NFD", "BS", "recentsortcriteria", "baseurlaccount");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so a failure part way through rolls back and
            // leaves every table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `NFD`");
            _db.execSQL("DELETE FROM `BS`");
            _db.execSQL("DELETE FROM `recentsortcriteria`");
            _db.execSQL("DELETE FROM `baseurlaccount`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction. The checkpoint cursor is closed at once because only its
            // side effect matters. VACUUM is skipped while an enclosing transaction is still open,
            // because SQLite refuses to vacuum inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room uses this map to check that every type converter a DAO needs was supplied to the
        // builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(NotificationsDao.class, NotificationsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BrandSettingsDao.class, BrandSettingsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RecentSortCriteriaDao.class, RecentSortCriteriaDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BaseUrlAccountDao.class, BaseUrlAccountDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migrations: the spec set and the migration list are both empty and
        // newly made on each call.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public NotificationsDao notificationsDao() {
        // Fast path once the DAO exists: no lock is taken.
        if (_notificationsDao != null) {
            return _notificationsDao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads racing through the first call build
            // only one NotificationsDao_Impl.
            if (_notificationsDao == null) {
                _notificationsDao = new NotificationsDao_Impl(this);
            }
            return _notificationsDao;
        }
    }

    @Override
    public BrandSettingsDao brandSettingsDao() {
        if (_brandSettingsDao != null) {
            return _brandSettingsDao;
        }
        synchronized (this) {
            if (_brandSettingsDao == null) {
                _brandSettingsDao = new BrandSettingsDao_Impl(this);
            }
            return _brandSettingsDao;
        }
    }

    @Override
    public RecentSortCriteriaDao recentSortCriteriaDao() {
        if (_recentSortCriteriaDao != null) {
            return _recentSortCriteriaDao;
        }
        synchronized (this) {
            if (_recentSortCriteriaDao == null) {
                _recentSortCriteriaDao = new RecentSortCriteriaDao_Impl(this);
            }
            return _recentSortCriteriaDao;
        }
    }

    @Override
    public BaseUrlAccountDao baseUrlAccountDao() {
        if (_baseUrlAccountDao != null) {
            return _baseUrlAccountDao;
        }
        synchronized (this) {
            // The same double-checked pattern as the other accessors, giving one
            // BaseUrlAccountDao_Impl per database.
            if (_baseUrlAccountDao == null) {
                _baseUrlAccountDao = new BaseUrlAccountDao_Impl(this);
            }
            return _baseUrlAccountDao;
        }
    }
}
