/*
 * Reads and writes the tab table through one RoomDatabase. insertTabs and the two delete methods
 * each run in their own transaction; the deletes borrow shared compiled statements. loadAllTabs,
 * loadTabsByOffer and loadDataByArrayAndName each bind their arguments once and return a LiveData
 * over the bound query. That LiveData re-runs the query whenever the invalidation tracker reports
 * a change to tab. The three loads turn each cursor row into a TabsEntity in the same way: they
 * pass six columns to the constructor and then set the id separately.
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
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of TabDao over the tab table. A tab whose offerId matches no offer row is
 * rejected by the foreign key, so offers go in before their tabs.
 */
@SuppressWarnings("unchecked")
public class TabDao_Impl implements TabDao {
  /**
   * Every statement, transaction and invalidation observer in this class goes through this
   * database, set once in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by every insertTabs call, binding each TabsEntity into the same
   * INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTabsEntity;

  /**
   * Shared DELETE of every tab row, borrowed by deleteAllTabsData with acquire and returned with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTabsData;

  /**
   * Shared DELETE with two parameters, offerId then tabsTitle, borrowed by
   * deleteTabsDataWithOfferIdAndTabsTitle.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTabsDataWithOfferIdAndTabsTitle;

  public TabDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabsEntity = new EntityInsertionAdapter<TabsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite hands out the next free id; any other
        // id replaces the row stored under it.
        return "INSERT OR REPLACE INTO `tab`(`id`,`title`,`value`,`desc`,`unit`,`offerId`,`tabsTitle`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabsEntity value) {
        // The id is always bound, and 0 is turned into a fresh id by the nullif in the query. The
        // six text fields, offerId included, bind NULL when their getter returns null.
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
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnit());
        }
        // offerId is written as a string here, while loadDataByArrayAndName later matches it
        // against integer arguments.
        if (value.getOfferId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOfferId());
        }
        if (value.getTabsTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTabsTitle());
        }
      }
    };
    this.__preparedStmtOfDeleteAllTabsData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from tab";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTabsDataWithOfferIdAndTabsTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tab WHERE offerId = ? AND tabsTitle = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTabs(List<TabsEntity> data) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTabsEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTabsData() {
    // Released in the finally block after endTransaction, so a thrown delete still returns the
    // shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTabsData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTabsData.release(_stmt);
    }
  }

  @Override
  public void deleteTabsDataWithOfferIdAndTabsTitle(String offerId, String tabsTitle) {
    // Arguments are bound inside the transaction on the borrowed statement, which is released in
    // the finally block whatever happens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTabsDataWithOfferIdAndTabsTitle.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null offerId or tabsTitle binds NULL, and a comparison with NULL is never true in SQL,
      // so that call deletes no rows.
      if (offerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, offerId);
      }
      _argIndex = 2;
      if (tabsTitle == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tabsTitle);
      }
      // Only rows matching both values are removed. For example, offerId "5" with tabsTitle "a"
      // leaves any row with offerId "5" and a different tabsTitle.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTabsDataWithOfferIdAndTabsTitle.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TabsEntity>> loadAllTabs() {
    final String _sql = "SELECT * FROM tab";
    // The query has no parameters, so it is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TabsEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TabsEntity> compute() {
        // The observer is created and registered on the first compute only. The tracker holds it
        // weakly, so this field keeps it alive while the LiveData is reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tab") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Only writes to tab re-run compute; changes to any other table do not refresh this
              // list.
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
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTabsTitle = _cursor.getColumnIndexOrThrow("tabsTitle");
          // The list is pre-sized from getCount; an empty table gives an empty list, never null.
          final List<TabsEntity> _result = new ArrayList<TabsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TabsEntity _item;
            final String _tmpTabsTitle;
            _tmpTabsTitle = _cursor.getString(_cursorIndexOfTabsTitle);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            // The constructor order is tabsTitle, title, value, unit, offerId, desc, which differs
            // from the column order. The id is not a constructor argument and is set just below.
            _item = new TabsEntity(_tmpTabsTitle,_tmpTitle,_tmpValue,_tmpUnit,_tmpOfferId,_tmpDesc);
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
        // Returns the query to its pool only when this object is garbage-collected, so every
        // recompute until then can reuse it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<TabsEntity>> loadTabsByOffer(String offerId) {
    final String _sql = "select * from tab where offerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null offerId binds NULL, which no row equals, so that LiveData always emits an empty list.
    if (offerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, offerId);
    }
    return new ComputableLiveData<List<TabsEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TabsEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tab") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to tab re-runs this query, even one affecting only other offers.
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
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTabsTitle = _cursor.getColumnIndexOrThrow("tabsTitle");
          final List<TabsEntity> _result = new ArrayList<TabsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TabsEntity _item;
            final String _tmpTabsTitle;
            _tmpTabsTitle = _cursor.getString(_cursorIndexOfTabsTitle);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item = new TabsEntity(_tmpTabsTitle,_tmpTitle,_tmpValue,_tmpUnit,_tmpOfferId,_tmpDesc);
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

  @Override
  public LiveData<List<TabsEntity>> loadDataByArrayAndName(Integer[] integers, String name) {
    // The SQL is assembled per call because the number of placeholders depends on how many ids are
    // passed.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tab WHERE offerId IN (");
    // One "?" per id, then the fixed tabsTitle argument after the list.
    final int _inputSize = integers.length;
    // For integers {3, 7} and name "x", the SQL becomes SELECT * FROM tab WHERE offerId IN (?,?)
    // AND tabsTitle=?, with three arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND tabsTitle=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // integers must not be null, since its length is read directly. An empty array gives IN ()
    // with one argument, which SQLite treats as matching nothing.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The ids are integers bound against the TEXT offerId column; SQLite's affinity rules convert
    // them, so 12 matches the offerId '12'.
    for (Integer _item : integers) {
      // A null element binds NULL, which matches no offerId, so it adds no rows while still taking
      // its slot.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The name always takes the slot after the last id, slot 3 in the {3, 7} example, whatever the
    // loop left in _argIndex.
    _argIndex = 1 + _inputSize;
    // A null name binds NULL, so tabsTitle=NULL is never true and the LiveData emits an empty
    // list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return new ComputableLiveData<List<TabsEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TabsEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tab") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to tab re-runs this query with the same bound ids and name.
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
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTabsTitle = _cursor.getColumnIndexOrThrow("tabsTitle");
          final List<TabsEntity> _result = new ArrayList<TabsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TabsEntity _item;
            final String _tmpTabsTitle;
            _tmpTabsTitle = _cursor.getString(_cursorIndexOfTabsTitle);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            // Rows are built the same way as in the other loads: six columns through the
            // constructor, then setId.
            _item = new TabsEntity(_tmpTabsTitle,_tmpTitle,_tmpValue,_tmpUnit,_tmpOfferId,_tmpDesc);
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
        // Returns the query to its pool only when this object is garbage-collected, so every
        // recompute until then can reuse it.
        _statement.release();
      }
    }.getLiveData();
  }
}
