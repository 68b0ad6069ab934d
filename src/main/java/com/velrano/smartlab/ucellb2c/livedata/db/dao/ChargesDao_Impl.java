/*
 * Carries out ChargesDao on the charges table: a replacing insert of a list, a delete of every
 * row, and a LiveData read of the whole table. The insertion adapter binds nine columns for each
 * ChargesEntity in the order of its INSERT. The read maps each row back by passing five columns to
 * the constructor and setting max, currency, background and src through setters. Writes run in a
 * transaction on __db, and the read re-runs whenever the charges table is reported changed.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of ChargesDao over the charges table, keyed by the charge type. max is the one
 * nullable REAL column: a null Float is stored as NULL and read back as null.
 */
@SuppressWarnings("unchecked")
public class ChargesDao_Impl implements ChargesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChargesEntity;

  /**
   * A single compiled DELETE reused across calls, so each acquire in deleteAllData needs its
   * matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public ChargesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChargesEntity = new EntityInsertionAdapter<ChargesEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a stored row with the same key instead of failing the insert.
        return "INSERT OR REPLACE INTO `charges`(`type`,`title`,`value`,`count`,`unit`,`max`,`currency`,`background`,`src`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChargesEntity value) {
        // Placeholder numbers follow the column list: 1 type, 2 title, 3 value, 4 count, 5 unit, 6
        // max, 7 currency, 8 background, 9 src. Changing one side without the other binds values
        // to the wrong columns.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
        // count, background and src are bound as numbers with no null check. Only the String and
        // Float getters can produce NULL.
        stmt.bindLong(4, value.getCount());
        if (value.getUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnit());
        }
        if (value.getMax() == null) {
          stmt.bindNull(6);
        } else {
          // The Float is widened to a double for the REAL column; for example, 1.5f is stored as
          // 1.5.
          stmt.bindDouble(6, value.getMax());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrency());
        }
        stmt.bindLong(8, value.getBackground());
        stmt.bindLong(9, value.getSrc());
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM charges";
        return _query;
      }
    };
  }

  @Override
  public void insertData(List<ChargesEntity> chargesEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChargesEntity.insert(chargesEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The statement is released in finally after endTransaction, whether the delete succeeds or
    // throws.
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
  public LiveData<List<ChargesEntity>> loadData() {
    final String _sql = "SELECT * FROM charges";
    // No placeholders, so zero arguments. The pooled query is returned in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ChargesEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ChargesEntity> compute() {
        // The observer is registered on the first compute only, and it is kept reachable by this
        // field because the tracker holds it weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("charges") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfMax = _cursor.getColumnIndexOrThrow("max");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfBackground = _cursor.getColumnIndexOrThrow("background");
          final int _cursorIndexOfSrc = _cursor.getColumnIndexOrThrow("src");
          // The list is sized to the row count, and an empty table gives an empty list.
          final List<ChargesEntity> _result = new ArrayList<ChargesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChargesEntity _item;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            // The constructor covers only the first five columns; the other four are set on the
            // item below.
            _item = new ChargesEntity(_tmpType,_tmpTitle,_tmpValue,_tmpCount,_tmpUnit);
            final Float _tmpMax;
            // isNull is checked first because getFloat cannot return null. Without this check, a
            // stored NULL max would come back as a number instead of null.
            if (_cursor.isNull(_cursorIndexOfMax)) {
              _tmpMax = null;
            } else {
              _tmpMax = _cursor.getFloat(_cursorIndexOfMax);
            }
            _item.setMax(_tmpMax);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final int _tmpBackground;
            _tmpBackground = _cursor.getInt(_cursorIndexOfBackground);
            _item.setBackground(_tmpBackground);
            final int _tmpSrc;
            _tmpSrc = _cursor.getInt(_cursorIndexOfSrc);
            _item.setSrc(_tmpSrc);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when this LiveData holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
