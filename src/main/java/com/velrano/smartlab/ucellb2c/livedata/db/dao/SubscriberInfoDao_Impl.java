/*
 * Implements SubscriberInfoDao for the subscriber_info table on top of a RoomDatabase. The
 * constructor prepares an insert-or-replace adapter and a shared delete statement. Writes go
 * through them inside a transaction. The two LiveData reads register an observer on
 * subscriber_info on their first compute and rerun the query after every change to the table. The
 * blocking lookup runs the same single-row query as the observable one on the caller's thread.
 * Each row maps to an entity through the no-argument constructor followed by one setter per
 * column.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SubscriberInfoDao_Impl implements SubscriberInfoDao {
  private final RoomDatabase __db;

  /**
   * Binds the seven columns in the order of the INSERT column list. Rows that clash on a unique
   * column are replaced.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSubscriberInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriberInfoData;

  public SubscriberInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriberInfoEntity = new EntityInsertionAdapter<SubscriberInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscriber_info`(`phone`,`status`,`name`,`passport`,`statusMessage`,`saleDate`,`agreementNumber`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberInfoEntity value) {
        // Each nullable string is checked before binding, so a null field is stored as SQL NULL.
        if (value.getPhone() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhone());
        }
        // Status is bound as a number without a null check, and it is read back with getInt.
        stmt.bindLong(2, value.getStatus());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPassport() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassport());
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatusMessage());
        }
        if (value.getSaleDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSaleDate());
        }
        if (value.getAgreementNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAgreementNumber());
        }
      }
    };
    this.__preparedStmtOfDeleteSubscriberInfoData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM subscriber_info";
      }
    };
  }

  @Override
  public void insertSubscriberInfoEntity(SubscriberInfoEntity subscribers) {
    // A single entity is inserted under its own transaction. A failure rolls it back through
    // endTransaction in the finally block.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriberInfoEntity.insert(subscribers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSubscriberInfoData() {
    // The statement is acquired first and released in the finally block after the transaction
    // ends, so it is returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriberInfoData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubscriberInfoData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscriberInfoEntity>> loadAllSubcriberInfo() {
    final String _sql = "SELECT * FROM subscriber_info";
    // The query has no parameters. It is held for the life of the LiveData and released only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SubscriberInfoEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SubscriberInfoEntity> compute() {
        // The observer is registered lazily and only once. The tracker holds it weakly, so it does
        // not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("subscriber_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to subscriber_info marks the data stale, and compute runs again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPassport = _cursor.getColumnIndexOrThrow("passport");
          final int _cursorIndexOfStatusMessage = _cursor.getColumnIndexOrThrow("statusMessage");
          final int _cursorIndexOfSaleDate = _cursor.getColumnIndexOrThrow("saleDate");
          final int _cursorIndexOfAgreementNumber = _cursor.getColumnIndexOrThrow("agreementNumber");
          // The capacity matches the row count. An empty table yields an empty list.
          final List<SubscriberInfoEntity> _result = new ArrayList<SubscriberInfoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriberInfoEntity _item;
            // The entity is filled by setters in column order. Each column index was looked up
            // once before the loop.
            _item = new SubscriberInfoEntity();
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPassport;
            _tmpPassport = _cursor.getString(_cursorIndexOfPassport);
            _item.setPassport(_tmpPassport);
            final String _tmpStatusMessage;
            _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            _item.setStatusMessage(_tmpStatusMessage);
            final String _tmpSaleDate;
            _tmpSaleDate = _cursor.getString(_cursorIndexOfSaleDate);
            _item.setSaleDate(_tmpSaleDate);
            final String _tmpAgreementNumber;
            _tmpAgreementNumber = _cursor.getString(_cursorIndexOfAgreementNumber);
            _item.setAgreementNumber(_tmpAgreementNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a column lookup throws.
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
  public LiveData<SubscriberInfoEntity> loadSubscriberInfo(String phoneNumber) {
    final String _sql = "select * from subscriber_info where phone = ?";
    // Holds one placeholder, filled below with the phone number.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phone is bound as SQL NULL. Because phone = NULL is never true in SQL, such a call
    // finds no row and emits null.
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    return new ComputableLiveData<SubscriberInfoEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SubscriberInfoEntity compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("subscriber_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Reruns the lookup after any change to subscriber_info, not just to the row for
              // this phone.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPassport = _cursor.getColumnIndexOrThrow("passport");
          final int _cursorIndexOfStatusMessage = _cursor.getColumnIndexOrThrow("statusMessage");
          final int _cursorIndexOfSaleDate = _cursor.getColumnIndexOrThrow("saleDate");
          final int _cursorIndexOfAgreementNumber = _cursor.getColumnIndexOrThrow("agreementNumber");
          final SubscriberInfoEntity _result;
          // Only the first row is read. Any further rows with the same phone are ignored.
          if(_cursor.moveToFirst()) {
            _result = new SubscriberInfoEntity();
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _result.setPhone(_tmpPhone);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpPassport;
            _tmpPassport = _cursor.getString(_cursorIndexOfPassport);
            _result.setPassport(_tmpPassport);
            final String _tmpStatusMessage;
            _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            _result.setStatusMessage(_tmpStatusMessage);
            final String _tmpSaleDate;
            _tmpSaleDate = _cursor.getString(_cursorIndexOfSaleDate);
            _result.setSaleDate(_tmpSaleDate);
            final String _tmpAgreementNumber;
            _tmpAgreementNumber = _cursor.getString(_cursorIndexOfAgreementNumber);
            _result.setAgreementNumber(_tmpAgreementNumber);
          } else {
            // No match emits null to observers rather than an empty entity.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query stays acquired until this object is finalized, because every recompute
        // reuses it with the same argument.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public SubscriberInfoEntity loadSubscriberInfoSync(String phoneNumber) {
    final String _sql = "select * from subscriber_info where phone = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    // Runs on the caller's thread with no observer, so a change to the table after the call is not
    // reflected in the result.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPassport = _cursor.getColumnIndexOrThrow("passport");
      final int _cursorIndexOfStatusMessage = _cursor.getColumnIndexOrThrow("statusMessage");
      final int _cursorIndexOfSaleDate = _cursor.getColumnIndexOrThrow("saleDate");
      final int _cursorIndexOfAgreementNumber = _cursor.getColumnIndexOrThrow("agreementNumber");
      final SubscriberInfoEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SubscriberInfoEntity();
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPassport;
        _tmpPassport = _cursor.getString(_cursorIndexOfPassport);
        _result.setPassport(_tmpPassport);
        final String _tmpStatusMessage;
        _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        _result.setStatusMessage(_tmpStatusMessage);
        final String _tmpSaleDate;
        _tmpSaleDate = _cursor.getString(_cursorIndexOfSaleDate);
        _result.setSaleDate(_tmpSaleDate);
        final String _tmpAgreementNumber;
        _tmpAgreementNumber = _cursor.getString(_cursorIndexOfAgreementNumber);
        _result.setAgreementNumber(_tmpAgreementNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released as soon as the cursor is closed, since this query is used only once.
      _statement.release();
    }
  }
}
