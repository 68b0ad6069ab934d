/*
 * Carries out DataDao on the data table of name and value strings. Both insert methods share one
 * adapter whose INSERT OR REPLACE binds name and then value, and each call runs in its own
 * transaction. loadData returns LiveData that re-reads every row whenever the data table is
 * reported changed. The class holds no delete statement.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of DataDao over the data table. One insertion adapter serves both the single
 * and the list insert; a name already stored has its value replaced.
 */
@SuppressWarnings("unchecked")
public class DataDao_Impl implements DataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDataEntity;

  public DataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataEntity = new EntityInsertionAdapter<DataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a stored row with the same key instead of failing the insert.
        return "INSERT OR REPLACE INTO `data`(`name`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataEntity value) {
        // Placeholder 1 is name and 2 is value. A null field binds NULL, because bindString does
        // not take null.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insertData(DataEntity dataEntity) {
    // A single row also runs in a transaction. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataEntity.insert(dataEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertListData(List<DataEntity> dataEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataEntity.insert(dataEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DataEntity>> loadData() {
    final String _sql = "SELECT * FROM data";
    // No placeholders, so zero arguments. The query comes from a pool and is returned in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<DataEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DataEntity> compute() {
        // The observer is registered only on the first compute. This field keeps it alive, since
        // the tracker holds it weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("data") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          // The list is sized to the row count, so no rows gives an empty list.
          final List<DataEntity> _result = new ArrayList<DataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DataEntity _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _item = new DataEntity(_tmpName,_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when the LiveData holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
