/*
 * Carries out BalanceDao's three operations on the balance table of the Room database passed to
 * the constructor. Writes use two helpers built once in the constructor: an insertion adapter that
 * binds each BalanceEntity to an INSERT OR REPLACE, and a reusable DELETE statement. Both writes
 * run inside a transaction on __db. The read returns LiveData whose list is rebuilt by a fresh
 * query each time the balance table is reported changed, so callers see later inserts and deletes
 * without asking again.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of BalanceDao over the balance table. Deleting a balance row also deletes its
 * balances_item rows, through the foreign key's ON DELETE CASCADE.
 */
@SuppressWarnings("unchecked")
public class BalanceDao_Impl implements BalanceDao {
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it holds the SQL and the column binding for one BalanceEntity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBalanceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBalances;

  public BalanceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBalanceEntity = new EntityInsertionAdapter<BalanceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a stored row with the same key instead of failing the insert.
        return "INSERT OR REPLACE INTO `balance`(`name`,`total`,`unit`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BalanceEntity value) {
        // Placeholders follow the column list: 1 is name, 2 total, 3 unit. Null getters bind NULL,
        // because bindString does not take a null string.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTotal());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnit());
        }
      }
    };
    this.__preparedStmtOfDeleteAllBalances = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM balance";
        return _query;
      }
    };
  }

  @Override
  public void insertBalancesData(List<BalanceEntity> balanceEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBalanceEntity.insert(balanceEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBalances() {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBalances.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBalances.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BalanceEntity>> loadAllBalances() {
    final String _sql = "SELECT * FROM balance";
    // Zero arguments because the SQL has no placeholders. The query object is taken from Room's
    // pool and returned in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<BalanceEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BalanceEntity> compute() {
        // The observer is created and registered only on the first compute. The tracker holds it
        // weakly, so this field keeps it alive for as long as the LiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("balance") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per compute, before the loop, and a missing column
          // throws.
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          // The list is sized to the row count, so an empty table yields an empty list, not null.
          final List<BalanceEntity> _result = new ArrayList<BalanceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BalanceEntity _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTotal;
            _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item = new BalanceEntity(_tmpName,_tmpTotal,_tmpUnit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this object is collected, because the LiveData may
        // recompute until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
