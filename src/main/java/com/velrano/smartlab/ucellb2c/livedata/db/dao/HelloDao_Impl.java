/*
 * Reads and writes the hello table through one RoomDatabase. insertHelloData and deleteAllHello
 * each run in their own transaction. The first writes through a shared insertion adapter, the
 * second through one reusable compiled DELETE. loadHello binds its query once and wraps it in a
 * LiveData. That LiveData re-runs the query whenever the invalidation tracker reports a change to
 * hello, including changes made by the two write methods.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of HelloDao over the hello table.
 */
@SuppressWarnings("unchecked")
public class HelloDao_Impl implements HelloDao {
  /**
   * Every statement, transaction and invalidation observer in this class goes through this one
   * database, passed in once by the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertHelloData call, which binds each
   * HelloEntity into the same compiled INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHelloEntity;

  /**
   * One compiled DELETE that deleteAllHello borrows with acquire and must hand back with release
   * after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHello;

  public HelloDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHelloEntity = new EntityInsertionAdapter<HelloEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite hands out the next free id; any other
        // id replaces the row stored under it.
        return "INSERT OR REPLACE INTO `hello`(`id`,`position`,`title`,`body`,`type`,`img`,`lang`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HelloEntity value) {
        // The id is bound even when it is 0, because the nullif in the query handles that case;
        // each text field binds NULL when its getter returns null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getImg() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImg());
        }
        if (value.getLang() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLang());
        }
      }
    };
    this.__preparedStmtOfDeleteAllHello = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hello";
        return _query;
      }
    };
  }

  @Override
  public void insertHelloData(List<HelloEntity> helloEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHelloEntity.insert(helloEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllHello() {
    // The borrowed statement is released in the finally block, after the transaction ends, so a
    // failing delete still returns it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHello.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllHello.release(_stmt);
    }
  }

  /**
   * Emits the first matching row, or null while none matches.
   */
  @Override
  public LiveData<HelloEntity> loadHello(int position, String lang) {
    final String _sql = "SELECT * FROM hello WHERE position = ? AND lang = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound once here and reused by every later compute, so one returned LiveData
    // always queries this same position and lang.
    _statement.bindLong(_argIndex, position);
    _argIndex = 2;
    // A null lang binds NULL, and lang = NULL is never true in SQL, so that LiveData only ever
    // emits null.
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    return new ComputableLiveData<HelloEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected HelloEntity compute() {
        // The observer is made and registered on the first compute only. The tracker holds it
        // weakly, so this field is what keeps it alive as long as the LiveData is reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("hello") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate() makes the LiveData run compute again, so any write to hello produces
              // a fresh row or null.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name; getColumnIndexOrThrow throws if any of these seven is
          // absent from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("lang");
          final HelloEntity _result;
          // Only the first row is read; the query has no ORDER BY, so which of several matching
          // rows comes first is left to SQLite.
          if(_cursor.moveToFirst()) {
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            // The constructor takes no id and takes type before body, unlike the column order; the
            // id is filled in afterwards with setId.
            _result = new HelloEntity(_tmpPosition,_tmpTitle,_tmpType,_tmpBody,_tmpImg,_tmpLang);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query goes back to its pool only when this object is garbage-collected, so it
        // stays valid for every recompute until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
