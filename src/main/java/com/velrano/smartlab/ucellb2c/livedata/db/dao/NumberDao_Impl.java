/*
 * Implements NumberDao on a RoomDatabase for the `number` table, whose rows hold a phone number
 * string and a nullable active flag stored as 1, 0 or NULL. Writes go through one insertion
 * adapter and three shared prepared statements, and each write runs in its own transaction that
 * commits only if setTransactionSuccessful is reached. Reads return LiveData that reruns its query
 * whenever the invalidation tracker reports a change to `number`, so writes made here reach
 * observers without extra calls. changeActiveNumber only raises one row's flag, so keeping a
 * single active number needs deactivateNumbers called first.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class NumberDao_Impl implements NumberDao {
  private final RoomDatabase __db;

  /**
   * Binds each NumberEntity to the two placeholders of an INSERT OR REPLACE, so a row whose key
   * already exists is overwritten rather than making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNumberEntity;

  /**
   * The three shared statements compile their SQL once and hand it out through acquire; every
   * caller must release it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNumbers;

  private final SharedSQLiteStatement __preparedStmtOfDeactivateNumbers;

  private final SharedSQLiteStatement __preparedStmtOfChangeActiveNumber;

  public NumberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNumberEntity = new EntityInsertionAdapter<NumberEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `number`(`number`,`active`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NumberEntity value) {
        // A null number is bound as SQL NULL instead of being passed to bindString.
        if (value.getNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNumber());
        }
        final Integer _tmp;
        // The Boolean flag is stored as an integer: true becomes 1, false 0, and null stays NULL,
        // which is the same mapping the reads below reverse.
        if (value.getActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.getActive() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllNumbers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from number";
        return _query;
      }
    };
    this.__preparedStmtOfDeactivateNumbers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE number SET active=0";
        return _query;
      }
    };
    this.__preparedStmtOfChangeActiveNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE number SET active=1 WHERE number.number=?";
        return _query;
      }
    };
  }

  @Override
  public void insertNumbersData(List<NumberEntity> numberEntity) {
    // The whole list goes in one transaction: if any row's insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNumberEntity.insert(numberEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllNumbers() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNumbers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release so the statement is handed back only after the commit
      // or rollback, even when the update throws.
      __db.endTransaction();
      __preparedStmtOfDeleteAllNumbers.release(_stmt);
    }
  }

  @Override
  public void deactivateNumbers() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateNumbers.acquire();
    __db.beginTransaction();
    try {
      // Clears the flag on every row, so running it before changeActiveNumber leaves exactly the
      // chosen number active.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeactivateNumbers.release(_stmt);
    }
  }

  @Override
  public void changeActiveNumber(String phone) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeActiveNumber.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null phone makes the WHERE clause compare against NULL, which SQL never treats as true,
      // so no row is changed.
      if (phone == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, phone);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeActiveNumber.release(_stmt);
    }
  }

  @Override
  public LiveData<List<NumberEntity>> loadNumbersData() {
    final String _sql = "SELECT * FROM number";
    // The query is acquired once per call and reused by every recompute of the returned LiveData;
    // finalize hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<NumberEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<NumberEntity> compute() {
        // The observer is made on the first compute and registered weakly, so the tracker does not
        // keep this LiveData alive; its invalidate call schedules a fresh compute after any change
        // to `number`.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("number") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<NumberEntity> _result = new ArrayList<NumberEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NumberEntity _item;
            final String _tmpNumber;
            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            final Boolean _tmpActive;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfActive)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfActive);
            }
            // A stored 1 (or any nonzero value) maps to true, 0 to false, and NULL to null.
            _tmpActive = _tmp == null ? null : _tmp != 0;
            _item = new NumberEntity(_tmpNumber,_tmpActive);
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

  @Override
  public LiveData<NumberEntity> getActiveNumber() {
    // Several rows can carry active=1; only the first one the cursor returns is used.
    final String _sql = "SELECT * FROM number WHERE active=1;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<NumberEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected NumberEntity compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("number") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
          final NumberEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpNumber;
            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            final Boolean _tmpActive;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfActive)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfActive);
            }
            _tmpActive = _tmp == null ? null : _tmp != 0;
            _result = new NumberEntity(_tmpNumber,_tmpActive);
          } else {
            // With no active row the LiveData carries null, so observers must handle a missing
            // number.
            _result = null;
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
