/*
 * Carries out BalancesItemDao on the balances_item table. It offers a list insert through an
 * INSERT OR REPLACE adapter, a delete of all rows through a reusable statement, and a read by
 * balance name returned as LiveData. Both writes run in a transaction on __db. The read binds its
 * name into a pooled query once and re-runs that query whenever balances_item changes, mapping
 * each row back to a BalancesItemEntity together with its database id.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of BalancesItemDao over the balances_item table. An item whose name matches no
 * balance row is rejected by the foreign key, so balances go in before their items.
 */
@SuppressWarnings("unchecked")
public class BalancesItemDao_Impl implements BalancesItemDao {
  private final RoomDatabase __db;

  /**
   * Binds id, name, title, value, expiresIn and unit in that order, matching the column list of
   * its INSERT.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBalancesItemEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBalancesItemsData;

  public BalancesItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBalancesItemEntity = new EntityInsertionAdapter<BalancesItemEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite hands out the next free id; any other
        // id replaces the row stored under it.
        return "INSERT OR REPLACE INTO `balances_item`(`id`,`name`,`title`,`value`,`expiresIn`,`unit`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BalancesItemEntity value) {
        // The id is bound with no null check, unlike the text columns that follow.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        if (value.getExpiresIn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiresIn());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnit());
        }
      }
    };
    this.__preparedStmtOfDeleteAllBalancesItemsData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM balances_item";
        return _query;
      }
    };
  }

  @Override
  public void insertBalancesItemsData(List<BalancesItemEntity> balancesItemEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBalancesItemEntity.insert(balancesItemEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBalancesItemsData() {
    // The statement is released after endTransaction in the finally block, so it is returned even
    // if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBalancesItemsData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBalancesItemsData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BalancesItemEntity>> loadAllBalancesItemByName(String name) {
    final String _sql = "SELECT * FROM balances_item WHERE name = ?";
    // The name is bound once, here; every later compute reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL. Because name = NULL is never true in SQL, the LiveData then only
    // ever holds an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return new ComputableLiveData<List<BalancesItemEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BalancesItemEntity> compute() {
        // The observer is created and registered on the first compute only. This field keeps it
        // reachable, since the tracker holds it weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("balances_item") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Every column index is resolved before the loop, and getColumnIndexOrThrow fails if the
          // table lacks a column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expiresIn");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          // The list is sized to the row count, and no matching rows gives an empty list.
          final List<BalancesItemEntity> _result = new ArrayList<BalancesItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BalancesItemEntity _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpExpiresIn;
            _tmpExpiresIn = _cursor.getString(_cursorIndexOfExpiresIn);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            // The constructor takes no id, so the stored id is set afterwards. This lets a later
            // INSERT OR REPLACE of the same item target the same row.
            _item = new BalancesItemEntity(_tmpName,_tmpTitle,_tmpValue,_tmpExpiresIn,_tmpUnit);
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
        // Hands the pooled query back when the LiveData object is collected; until then compute
        // may still need it.
        _statement.release();
      }
    }.getLiveData();
  }
}
