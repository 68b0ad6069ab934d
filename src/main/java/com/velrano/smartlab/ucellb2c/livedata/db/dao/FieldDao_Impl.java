/*
 * Carries out FieldDao on the field table. It offers a replacing list insert, a delete of every
 * row, and two LiveData reads: one by offerId and one by the category and subcategory of the
 * owning service. Each read binds its arguments once into a pooled query and builds its list from
 * a fresh cursor on every compute, setting each row's id after construction. The category read
 * watches the service table as well as field, because its subquery reads service.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of FieldDao over the field table. A field whose offerId matches no service row
 * is rejected by the foreign key, so services go in before their fields.
 */
@SuppressWarnings("unchecked")
public class FieldDao_Impl implements FieldDao {
  private final RoomDatabase __db;

  /**
   * Binds id, title, value, type and offerId in that order, matching the column list of its
   * INSERT.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFieldEntity;

  /**
   * One compiled DELETE reused across calls; each acquire in deleteAllFieldsData is paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFieldsData;

  public FieldDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFieldEntity = new EntityInsertionAdapter<FieldEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite hands out the next free id; any other
        // id replaces the row stored under it.
        return "INSERT OR REPLACE INTO `field`(`id`,`title`,`value`,`type`,`offerId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FieldEntity value) {
        stmt.bindLong(1, value.getId());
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
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        // offerId is placeholder 5. A null offerId is stored as NULL rather than passed to
        // bindString.
        if (value.getOfferId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOfferId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllFieldsData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM field";
        return _query;
      }
    };
  }

  @Override
  public void insertFields(List<FieldEntity> fieldEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFieldEntity.insert(fieldEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFieldsData() {
    // The statement is released in finally after endTransaction, so it is returned even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFieldsData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFieldsData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FieldEntity>> loadFields(String offerId) {
    final String _sql = "SELECT * FROM field WHERE offerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null offerId binds NULL. Since offerId = NULL is never true in SQL, the list is then
    // always empty.
    if (offerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, offerId);
    }
    return new ComputableLiveData<List<FieldEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FieldEntity> compute() {
        // This read watches only the field table, unlike the category read below.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("field") {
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
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          // The list is sized to the row count, and no matching fields gives an empty list.
          final List<FieldEntity> _result = new ArrayList<FieldEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FieldEntity _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item = new FieldEntity(_tmpTitle,_tmpValue,_tmpType,_tmpOfferId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The constructor takes no id, so the stored id is set here. A later INSERT OR REPLACE
            // of this item then targets the same row.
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
        // Hands the pooled query back when this LiveData holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<FieldEntity>> loadFieldByCategoryNameAndSubCategoryName(String categoryName, String subCategoryName) {
    final String _sql = "SELECT * FROM field WHERE offerId IN (SELECT offerId FROM service WHERE categoryName = ? AND subCategoryName = ?)";
    // categoryName fills the first placeholder and subCategoryName the second, as in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null categoryName or subCategoryName binds NULL. The subquery then matches no service, so
    // the field list is empty.
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    // Placeholder 2 is the subcategory. If the SQL's placeholders were reordered, these indexes
    // would have to follow.
    _argIndex = 2;
    if (subCategoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subCategoryName);
    }
    return new ComputableLiveData<List<FieldEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FieldEntity> compute() {
        // The query reads service as well, so a change to either table recomputes it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("field", "service") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registered once for both tables. A change to service alone, such as a service moving
          // to another subcategory, changes which fields match without any write to field.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          // The list is sized to the row count, and an empty result gives an empty list.
          final List<FieldEntity> _result = new ArrayList<FieldEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FieldEntity _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item = new FieldEntity(_tmpTitle,_tmpValue,_tmpType,_tmpOfferId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The id is set after construction, as in loadFields, so the item keeps its row's key.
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
        // Returns the pooled two-argument query when this LiveData holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
