/*
 * Maps RecentSortCriteriaData to and from rows of recentsortcriteria. Three adapters built in the
 * constructor turn an object into the parameters of an insert, update or delete statement. Each
 * write method runs its adapter inside its own transaction, and findByPath runs a pooled
 * one-parameter query that builds at most one object.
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

import com.zenrivo.easysquare.database.data.RecentSortCriteriaData;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of RecentSortCriteriaDao over the table recentsortcriteria (path, criteria,
 * asc, title; path is the key), in the shape of the generated DAOs.
 */
public final class RecentSortCriteriaDao_Impl implements RecentSortCriteriaDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RecentSortCriteriaData> __insertionAdapterOfRecentSortCriteriaData;

    private final EntityDeletionOrUpdateAdapter<RecentSortCriteriaData> __deletionAdapterOfRecentSortCriteriaData;

    private final EntityDeletionOrUpdateAdapter<RecentSortCriteriaData> __updateAdapterOfRecentSortCriteriaData;

    public RecentSortCriteriaDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentSortCriteriaData = new EntityInsertionAdapter<RecentSortCriteriaData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means inserting a known path deletes its old row and writes the new
                // one.
                return "INSERT OR REPLACE INTO `recentsortcriteria` (`path`,`criteria`,`asc`,`title`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentSortCriteriaData value) {
                bindAll(stmt, value);
            }
        };
        this.__deletionAdapterOfRecentSortCriteriaData = new EntityDeletionOrUpdateAdapter<RecentSortCriteriaData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recentsortcriteria` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentSortCriteriaData value) {
                // Delete matches on path alone; the criteria, asc and title of the passed object
                // are ignored.
                stmt.bindString(1, value.getPath());
            }
        };
        this.__updateAdapterOfRecentSortCriteriaData = new EntityDeletionOrUpdateAdapter<RecentSortCriteriaData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT fails the statement on a key clash.
                return "UPDATE OR ABORT `recentsortcriteria` SET `path` = ?,`criteria` = ?,`asc` = ?,`title` = ? WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentSortCriteriaData value) {
                bindAll(stmt, value);
                // Parameter 5 is the WHERE path and repeats the path bound as parameter 1. An
                // update therefore changes criteria, asc and title for an existing path but never
                // moves a row to a new path.
                stmt.bindString(5, value.getPath());
            }
        };
    }

    /**
     * Binds positions 1 to 4 in the column order shared by the INSERT list and the SET clause.
     * path, criteria and title must be non-null, because those columns are NOT NULL.
     */
    private static void bindAll(SupportSQLiteStatement stmt, RecentSortCriteriaData value) {
        stmt.bindString(1, value.getPath());
        stmt.bindString(2, value.getCriteria());
        // The boolean is stored as a number: asc true binds 1 and false binds 0.
        stmt.bindLong(3, value.getAsc() ? 1 : 0);
        stmt.bindString(4, value.getTitle());
    }

    @Override
    public void insert(final RecentSortCriteriaData recentSortCriteriaData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecentSortCriteriaData.insert(recentSortCriteriaData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final RecentSortCriteriaData recentSortCriteriaData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An update for a path that has no row changes nothing and reports nothing, since the
            // row count from handle is dropped.
            __updateAdapterOfRecentSortCriteriaData.handle(recentSortCriteriaData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final RecentSortCriteriaData recentSortCriteriaData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentSortCriteriaData.handle(recentSortCriteriaData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RecentSortCriteriaData findByPath(final String path) {
        final String _sql = "SELECT * FROM recentsortcriteria WHERE path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null path is bound as NULL. Because path = NULL is never true in SQL, the query then
        // finds no row and the method returns null.
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is read directly, with no copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfCriteria = CursorUtil.getColumnIndexOrThrow(_cursor, "criteria");
            final int _cursorIndexOfAsc = CursorUtil.getColumnIndexOrThrow(_cursor, "asc");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            // path is the primary key, so at most one row can match and only the first is read.
            if (_cursor.moveToFirst()) {
                // asc is read back as getInt != 0, so a stored 1 gives true and a stored 0 gives
                // false.
                return new RecentSortCriteriaData(_cursor.getString(_cursorIndexOfPath), _cursor.getString(_cursorIndexOfCriteria),
                        _cursor.getInt(_cursorIndexOfAsc) != 0, _cursor.getString(_cursorIndexOfTitle));
            }
            return null;
        } finally {
            // The cursor is closed before the pooled statement is released.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // The entity needs no type converters, so the list is empty.
        return Collections.emptyList();
    }
}
