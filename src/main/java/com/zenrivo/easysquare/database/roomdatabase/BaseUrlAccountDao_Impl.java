/*
 * Maps BaseUrlAccountData to and from rows of baseurlaccount. The constructor builds three
 * statement adapters on the shared database, and two of them bind through bindAll. insert, update
 * and delete each run one adapter call inside its own transaction, while getAll reads every row
 * through a pooled query.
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

import com.zenrivo.easysquare.database.data.BaseUrlAccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of BaseUrlAccountDao over the table baseurlaccount (id, baseurl, username;
 * id is the key), in the shape of the generated DAOs.
 */
public final class BaseUrlAccountDao_Impl implements BaseUrlAccountDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BaseUrlAccountData> __insertionAdapterOfBaseUrlAccountData;

    private final EntityDeletionOrUpdateAdapter<BaseUrlAccountData> __deletionAdapterOfBaseUrlAccountData;

    private final EntityDeletionOrUpdateAdapter<BaseUrlAccountData> __updateAdapterOfBaseUrlAccountData;

    public BaseUrlAccountDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBaseUrlAccountData = new EntityInsertionAdapter<BaseUrlAccountData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes insert an upsert: a row with the same id is deleted and the new
                // values are written.
                return "INSERT OR REPLACE INTO `baseurlaccount` (`id`,`baseurl`,`username`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BaseUrlAccountData value) {
                bindAll(stmt, value);
            }
        };
        this.__deletionAdapterOfBaseUrlAccountData = new EntityDeletionOrUpdateAdapter<BaseUrlAccountData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `baseurlaccount` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BaseUrlAccountData value) {
                // Only the id is bound, so the other fields of the passed object do not affect
                // which row is deleted.
                stmt.bindString(1, value.getId());
            }
        };
        this.__updateAdapterOfBaseUrlAccountData = new EntityDeletionOrUpdateAdapter<BaseUrlAccountData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a clash with another row's key fail the statement and throw.
                return "UPDATE OR ABORT `baseurlaccount` SET `id` = ?,`baseurl` = ?,`username` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BaseUrlAccountData value) {
                bindAll(stmt, value);
                // Parameter 4 is the WHERE id and takes the same getId as parameter 1. An update
                // therefore rewrites baseurl and username of the row with that id but cannot
                // change the id itself.
                stmt.bindString(4, value.getId());
            }
        };
    }

    /**
     * Positions 1 to 3 follow the column order of both the INSERT list and the UPDATE SET clause.
     * Each getter must return a non-null value, because the columns are NOT NULL.
     */
    private static void bindAll(SupportSQLiteStatement stmt, BaseUrlAccountData value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getBaseurl());
        stmt.bindString(3, value.getUsername());
    }

    @Override
    public void insert(final BaseUrlAccountData baseUrlAccountData) {
        // Refuses calls made inside a suspending transaction. setTransactionSuccessful is reached
        // only if the adapter call returned; otherwise endTransaction rolls back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBaseUrlAccountData.insert(baseUrlAccountData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final BaseUrlAccountData baseUrlAccountData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, and that count is dropped here, so an
            // unknown id updates nothing and reports nothing.
            __updateAdapterOfBaseUrlAccountData.handle(baseUrlAccountData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final BaseUrlAccountData baseUrlAccountData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBaseUrlAccountData.handle(baseUrlAccountData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<BaseUrlAccountData> getAll() {
        final String _sql = "SELECT * FROM baseurlaccount";
        // A pooled statement with no arguments, released back to the pool in finally after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false reads rows from the live cursor without copying them; null means there is no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once, before the loop, and a missing column throws
            // rather than reading the wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBaseurl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseurl");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            // An empty table yields an empty list, never null.
            final List<BaseUrlAccountData> _result = new ArrayList<BaseUrlAccountData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new BaseUrlAccountData(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfBaseurl),
                        _cursor.getString(_cursorIndexOfUsername)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
