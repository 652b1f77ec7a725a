/*
 * Stores and reads notification rows in the SQLite table NFD through a RoomDatabase, mapping each
 * NotificationData to six columns: serviceId, isRead, isForm, totalCount, unreadCount and
 * showUnread. Writes use adapters and a shared statement built once in the constructor and reused.
 * Each write runs in its own transaction that is marked successful only after the statement
 * finishes, so a thrown error rolls the whole batch back. Reads turn cursor rows back into
 * NotificationData, either once into a List or repeatedly through a LiveData that re-queries
 * whenever NFD changes.
 */
package com.zenrivo.easysquare.database.roomdatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrivo.easysquare.database.data.NotificationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public final class NotificationsDao_Impl implements NotificationsDao {
  /**
   * Database every adapter, statement and query in this class runs against; it also owns the
   * transactions and the invalidation tracker used for LiveData.
   */
  private final RoomDatabase db;

  /**
   * Compiled once and reused by insert and insertSingle, so both write rows with the same conflict
   * rule and column order.
   */
  private final EntityInsertionAdapter<NotificationData> __insertionAdapterOfNotificationData;

  /**
   * Deletes rows by serviceId alone, so only that field of each passed object matters.
   */
  private final EntityDeletionOrUpdateAdapter<NotificationData> __deletionAdapterOfNotificationData;

  /**
   * Rewrites all six columns of the row whose serviceId matches the passed object's serviceId.
   */
  private final EntityDeletionOrUpdateAdapter<NotificationData> __updateAdapterOfNotificationData;

  /**
   * Statement with no parameters, held so deleteAll can acquire and release the same compiled
   * statement on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NotificationsDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfNotificationData = new EntityInsertionAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // On a conflict the existing row is replaced rather than the insert failing, so inserting
        // an object whose serviceId is already present overwrites that row's flags and counts.
        return "INSERT OR REPLACE INTO `NFD` (`serviceId`,`isRead`,`isForm`,`totalCount`,`unreadCount`,`showUnread`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        // A null serviceId is bound as SQL NULL, since bindString needs a non-null value.
        if (value.getServiceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServiceId());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read paths
        // reverse this with a non-zero test.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForm() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // The counts are widened to long for bindLong and read back with getInt, so values are
        // kept exactly as long as they fit in an int.
        stmt.bindLong(4, value.getTotalCount());
        stmt.bindLong(5, value.getUnreadCount());
        final int _tmp_2;
        _tmp_2 = value.getShowUnread() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__deletionAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the key of the row to remove; an object whose serviceId matches no row
        // deletes nothing and raises no error.
        return "DELETE FROM `NFD` WHERE `serviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        if (value.getServiceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServiceId());
        }
      }
    };
    this.__updateAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: 1 to 6 set the new column values and 7 selects the row, so serviceId
        // is bound twice with the same value and the key itself never changes.
        return "UPDATE OR ABORT `NFD` SET `serviceId` = ?,`isRead` = ?,`isForm` = ?,`totalCount` = ?,`unreadCount` = ?,`showUnread` = ? WHERE `serviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        if (value.getServiceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServiceId());
        }
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForm() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getTotalCount());
        stmt.bindLong(5, value.getUnreadCount());
        final int _tmp_2;
        _tmp_2 = value.getShowUnread() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        // Binds the WHERE key; a null here gives serviceId = NULL, which SQL never treats as true,
        // so no row is updated.
        if (value.getServiceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServiceId());
        }
      }
    };
    // The query takes no arguments, so one compiled statement can be shared between calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NFD";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HashSet<NotificationData> readFormData) {
    // Stops this blocking call from running inside a suspending transaction before any transaction
    // is opened.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Every element of the set goes through the one prepared statement within a single
      // transaction, so the batch is stored entirely or not at all; an empty set commits an empty
      // transaction.
      __insertionAdapterOfNotificationData.insert(readFormData);
      // Reached only when every insert returned normally; endTransaction in the finally block
      // commits if this flag is set and rolls back otherwise.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertSingle(final NotificationData readFormData) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Same conflict rule as the batch insert, applied to one object in its own transaction.
      __insertionAdapterOfNotificationData.insert(readFormData);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteReadFormData(final HashSet<NotificationData> readFormData) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; the affected-row count it returns is not
      // used here.
      __deletionAdapterOfNotificationData.handleMultiple(readFormData);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateReadFormData(final HashSet<NotificationData> readFormData) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each element updates the row with its own serviceId; if one fails a constraint the OR
      // ABORT rule throws, setTransactionSuccessful is skipped and the rows already updated in
      // this call roll back.
      __updateAdapterOfNotificationData.handleMultiple(readFormData);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and given back in the finally block, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      // Empties NFD in one statement; on an empty table this affects zero rows and still commits.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<NotificationData> getReadFormDataList() {
    final String _sql = "Select * from NFD";
    // Zero bind arguments, because the query has no placeholders; the statement is released in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Runs the query at once on the calling thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so the SELECT * column order
      // does not matter; any missing column throws instead of reading the wrong field.
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsForm = CursorUtil.getColumnIndexOrThrow(_cursor, "isForm");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfShowUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "showUnread");
      // The cursor's row count presizes the list; an empty table yields an empty list, never null.
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        final String _tmpServiceId;
        // A NULL serviceId in the row becomes a null String rather than an exception.
        if (_cursor.isNull(_cursorIndexOfServiceId)) {
          _tmpServiceId = null;
        } else {
          _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any non-zero value reads as true, so a stored 1 gives true and a stored 0 gives false.
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsForm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsForm);
        _tmpIsForm = _tmp_1 != 0;
        final int _tmpTotalCount;
        _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpShowUnread;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowUnread);
        _tmpShowUnread = _tmp_2 != 0;
        // The constructor argument order must match NotificationData's constructor: serviceId,
        // isRead, isForm, totalCount, unreadCount, showUnread.
        _item = new NotificationData(_tmpServiceId,_tmpIsRead,_tmpIsForm,_tmpTotalCount,_tmpUnreadCount,_tmpShowUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationData> getReadFormResultList(final String serviceID, final boolean isRead) {
    // LIKE matches serviceId as a pattern, so a serviceID containing % or _ can match several
    // rows, and an argument without them matches by equality (case-insensitive for ASCII letters
    // by SQLite's default).
    final String _sql = "Select * from NFD where isRead=? and serviceId like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isRead ? 1 : 0;
    // Parameter 1 is the read flag, encoded the same way as on insert: true filters on 1 and false
    // on 0.
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null serviceID is bound as NULL; since LIKE NULL is never true, the query then returns an
    // empty list.
    if (serviceID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceID);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsForm = CursorUtil.getColumnIndexOrThrow(_cursor, "isForm");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfShowUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "showUnread");
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        final String _tmpServiceId;
        if (_cursor.isNull(_cursorIndexOfServiceId)) {
          _tmpServiceId = null;
        } else {
          _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
        }
        final boolean _tmpIsRead;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_1 != 0;
        final boolean _tmpIsForm;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsForm);
        _tmpIsForm = _tmp_2 != 0;
        final int _tmpTotalCount;
        _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpShowUnread;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowUnread);
        _tmpShowUnread = _tmp_3 != 0;
        _item = new NotificationData(_tmpServiceId,_tmpIsRead,_tmpIsForm,_tmpTotalCount,_tmpUnreadCount,_tmpShowUnread);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<NotificationData>> getReadFormResults() {
    final String _sql = "Select * from NFD";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Registers a query on NFD that runs off the caller's thread and runs again each time the
    // invalidation tracker sees NFD change, pushing a fresh list to observers; the false flag
    // means each run is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"NFD"}, false, new Callable<List<NotificationData>>() {
      @Override
      public List<NotificationData> call() throws Exception {
        // The same statement object is reused on each run, which is why it is not released after
        // the cursor closes.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsForm = CursorUtil.getColumnIndexOrThrow(_cursor, "isForm");
          final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfShowUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "showUnread");
          final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationData _item;
            final String _tmpServiceId;
            if (_cursor.isNull(_cursorIndexOfServiceId)) {
              _tmpServiceId = null;
            } else {
              _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            final boolean _tmpIsForm;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsForm);
            _tmpIsForm = _tmp_1 != 0;
            final int _tmpTotalCount;
            _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final boolean _tmpShowUnread;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowUnread);
            _tmpShowUnread = _tmp_2 != 0;
            _item = new NotificationData(_tmpServiceId,_tmpIsRead,_tmpIsForm,_tmpTotalCount,_tmpUnreadCount,_tmpShowUnread);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is finalized, because it may be invoked again on every
        // later change to NFD.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to a String, int or boolean directly.
    return Collections.emptyList();
  }
}
