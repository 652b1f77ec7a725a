/*
 * Implements BrandSettingsDao on a RoomDatabase by pairing each operation with a prepared SQL
 * statement over table BS. The constructor builds three adapters, insert-or-replace, delete by key
 * and update by key, whose bind methods copy a BrandSettings into statement parameters, storing
 * Booleans as 1, 0 or NULL. Each write method wraps its adapter call in a transaction that commits
 * only if the call returns without throwing. The read method runs a LIKE query, maps the first row
 * into a new BrandSettings, then closes the cursor and releases the statement.
 */
package com.zenrivo.easysquare.database.roomdatabase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrivo.easysquare.data.onboarding.BrandSettings;

import java.util.Collections;
import java.util.List;

public final class BrandSettingsDao_Impl implements BrandSettingsDao {
    /**
     * Database shared by all three adapters and used for the transactions and the query; fixed at
     * construction.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BrandSettings> __insertionAdapterOfBrandSettings;

    private final EntityDeletionOrUpdateAdapter<BrandSettings> __deletionAdapterOfBrandSettings;

    private final EntityDeletionOrUpdateAdapter<BrandSettings> __updateAdapterOfBrandSettings;

    public BrandSettingsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Parameter order in bind must match the column list in createQuery: 1 key, 2
        // phoneNumberEditable, 3 allowAccountDeletion, 4 msTenantId.
        this.__insertionAdapterOfBrandSettings = new EntityInsertionAdapter<BrandSettings>(__db) {
            public String createQuery() {
                // OR REPLACE makes SQLite delete an existing row that conflicts on a unique
                // constraint and then insert this one, as the REPLACE strategy on the interface
                // declares.
                return "INSERT OR REPLACE INTO `BS` (`key`,`phoneNumberEditable`,`allowAccountDeletion`,`msTenantId`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, BrandSettings value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                // Keeps three states apart: Boolean.TRUE binds 1, Boolean.FALSE binds 0, and null
                // binds NULL rather than 0.
                Boolean _tmp;
                _tmp = value.isPhoneNumberEditable();
                Integer _tmp_1;
                if (_tmp == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _tmp ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp_1);
                }
                final Boolean _tmp_2;
                _tmp_2 = value.getAllowAccountDeletion();
                final Integer _tmp_3;
                if (_tmp_2 == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _tmp_2 ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_3);
                }
                // A null tenant id binds NULL to parameter 4.
                if (value.getMsTenantId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMsTenantId());
                }
            }
        };
        // Delete matches on key alone; the object's other fields are not bound. A null key binds
        // NULL, and since key = NULL is never true in SQL, no row is deleted.
        this.__deletionAdapterOfBrandSettings = new EntityDeletionOrUpdateAdapter<BrandSettings>(__db) {
            public String createQuery() {
                return "DELETE FROM `BS` WHERE `key` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, BrandSettings value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
            }
        };
        // OR ABORT makes a constraint violation fail the statement. The row is found by the key
        // bound to parameter 5, and SET key writes that same key back.
        this.__updateAdapterOfBrandSettings = new EntityDeletionOrUpdateAdapter<BrandSettings>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `BS` SET `key` = ?,`phoneNumberEditable` = ?,`allowAccountDeletion` = ?,`msTenantId` = ? WHERE `key` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, BrandSettings value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                Boolean _tmp;
                _tmp = value.isPhoneNumberEditable();
                Integer _tmp_1;
                if (_tmp == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _tmp ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp_1);
                }
                final Boolean _tmp_2;
                _tmp_2 = value.getAllowAccountDeletion();
                final Integer _tmp_3;
                if (_tmp_2 == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _tmp_2 ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_3);
                }
                if (value.getMsTenantId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMsTenantId());
                }
                // Parameter 5 feeds WHERE key = ?; a null key matches no row, so nothing changes.
                if (value.key == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.key);
                }
            }
        };
    }

    @Override
    public void insertBrandSettings(final BrandSettings brandSettings) {
        // assertNotSuspendingTransaction throws if the call comes from within a suspending
        // transaction. setTransactionSuccessful is reached only when the adapter does not throw;
        // endTransaction in finally then commits, otherwise it rolls back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBrandSettings.insert(brandSettings);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBrandSettings(final BrandSettings brandSettings) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the object and runs the DELETE; the count of affected rows it yields is
            // dropped.
            __deletionAdapterOfBrandSettings.handle(brandSettings);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateBrandSettings(final BrandSettings brandSettings) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfBrandSettings.handle(brandSettings);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public BrandSettings getBrandSettings(final String versionName) {
        // One argument slot; a null versionName binds NULL, and key LIKE NULL matches nothing, so
        // the method returns null.
        final String _sql = "Select * from BS where key LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (versionName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, versionName);
        }
        __db.assertNotSuspendingTransaction();
        // Runs outside a transaction, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by column name and throw if the result lacks any of the four
            // columns.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfPhoneNumberEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumberEditable");
            final int _cursorIndexOfAllowAccountDeletion = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAccountDeletion");
            final int _cursorIndexOfMsTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "msTenantId");
            final BrandSettings _result;
            // Only the first matching row is read. With several matches, e.g. a pattern 1.%
            // matching keys 1.0 and 1.1, the row returned depends on SQLite's order. With none,
            // the result is null.
            if (_cursor.moveToFirst()) {
                _result = new BrandSettings();
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _result.key = _tmpKey;
                final boolean _tmpPhoneNumberEditable;
                // This column is not null-checked: any nonzero value gives true and 0 gives false.
                // allowAccountDeletion, by contrast, keeps NULL as null.
                _tmpPhoneNumberEditable = _cursor.getInt(_cursorIndexOfPhoneNumberEditable) != 0;
                _result.setPhoneNumberEditable(_tmpPhoneNumberEditable);
                final Boolean _tmpAllowAccountDeletion;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfAllowAccountDeletion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfAllowAccountDeletion);
                }
                if (_tmp_1 == null) {
                    _tmpAllowAccountDeletion = null;
                } else {
                    _tmpAllowAccountDeletion = _tmp_1 == 0 ? false : true;
                }
                _result.setAllowAccountDeletion(_tmpAllowAccountDeletion);
                final String _tmpMsTenantId;
                if (_cursor.isNull(_cursorIndexOfMsTenantId)) {
                    _tmpMsTenantId = null;
                } else {
                    _tmpMsTenantId = _cursor.getString(_cursorIndexOfMsTenantId);
                }
                _result.setMsTenantId(_tmpMsTenantId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to RoomSQLiteQuery's pool even if
            // mapping throws; the statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports no type converters; the Boolean-to-integer mapping above is done inline.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
