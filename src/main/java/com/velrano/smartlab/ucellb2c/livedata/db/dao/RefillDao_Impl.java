/*
 * Stores, clears and reads rows of the refill table through Room, as the implementation of
 * RefillDao. The constructor builds one insertion adapter and one shared delete statement bound to
 * the given database, and both write methods run inside a transaction that is committed only if
 * the statement finishes. Both read methods return LiveData from a ComputableLiveData. On its
 * first compute it registers an observer on the refill table, and every later change to that table
 * makes the query run again. Each row becomes a RefillEntity: it is built from value and date, and
 * its id is set afterwards.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RefillDao_Impl implements RefillDao {
  private final RoomDatabase __db;

  /**
   * Writes entities with INSERT OR REPLACE. An id of 0 is written as NULL through nullif, so the
   * database picks the key. Any other id is written as given, so an entity with id 7 can replace a
   * row that clashes on a unique column.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRefillEntity;

  /**
   * Reused across calls: acquire hands out the compiled statement and release returns it, so the
   * delete SQL is not compiled again on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public RefillDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRefillEntity = new EntityInsertionAdapter<RefillEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `refill`(`id`,`value`,`date`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RefillEntity value) {
        // The id is bound directly. The two string columns are checked first so that a Java null
        // becomes SQL NULL rather than a bind error.
        stmt.bindLong(1, value.getId());
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from refill";
      }
    };
  }

  @Override
  public void insertData(List<RefillEntity> refillEntities) {
    // The whole list goes in under one transaction, so if any row fails, endTransaction rolls back
    // every row of the batch. An empty list commits a transaction that does nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRefillEntity.insert(refillEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The statement is acquired before the transaction begins and released in the finally block
    // after endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RefillEntity>> loadRefillData() {
    final String _sql = "SELECT * FROM refill";
    // The query object has no bind arguments and is kept for as long as the returned LiveData
    // lives, because compute reuses it on every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<RefillEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RefillEntity> compute() {
        // The observer is created on the first compute only, so repeated recomputes do not
        // register it more than once. The weak registration means the tracker does not keep this
        // LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("refill") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale. ComputableLiveData then runs compute again and posts the new
              // list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          // Sized to the row count, so the list does not grow while rows are added.
          final List<RefillEntity> _result = new ArrayList<RefillEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RefillEntity _item;
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            // The entity takes only value and date in its constructor, so the id is read as an int
            // and set on the next lines.
            _item = new RefillEntity(_tmpValue,_tmpDate);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          // An empty table gives an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room's pool only when this object is finalized, since
        // every recompute needs it until then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<RefillEntity>> refillsList() {
    // Returns at most the five rows with the highest ids, newest first. For example, with ids 1 to
    // 8 the list is 8, 7, 6, 5, 4. With fewer than five rows, all of them come back.
    final String _sql = "SELECT * FROM refill ORDER BY id DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<RefillEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RefillEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("refill") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final List<RefillEntity> _result = new ArrayList<RefillEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RefillEntity _item;
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item = new RefillEntity(_tmpValue,_tmpDate);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
