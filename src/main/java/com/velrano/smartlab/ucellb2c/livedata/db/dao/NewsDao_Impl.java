/*
 * Reads and writes the news table through one RoomDatabase. insertNewsData and deleteAllNews each
 * run in their own transaction, the first through a shared insertion adapter and the second
 * through one reusable compiled DELETE. loadAllNews and loadNews each bind their query once and
 * return a LiveData around it. That LiveData re-runs the query whenever the invalidation tracker
 * reports a change to news, including changes made by those two write methods.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of NewsDao over the news table. The id is the server's, so it is bound as it is,
 * and a news item fetched again replaces its stored copy.
 */
@SuppressWarnings("unchecked")
public class NewsDao_Impl implements NewsDao {
  /**
   * All statements, transactions and invalidation observers here use this database, set once in
   * the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by every insertNewsData call. There is no nullif around the id, so an
   * id of 0 is written as 0 rather than drawing a new id from SQLite.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNewsEntity;

  /**
   * Shared compiled DELETE that deleteAllNews borrows with acquire and returns with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNews;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsEntity = new EntityInsertionAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news`(`id`,`title`,`desc`,`body`,`img`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        // The id is bound as a plain long; each of the four text fields binds NULL when its getter
        // returns null.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesc());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getImg() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImg());
        }
      }
    };
    this.__preparedStmtOfDeleteAllNews = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news";
        return _query;
      }
    };
  }

  @Override
  public void insertNewsData(List<NewsEntity> newsEntityList) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsEntity.insert(newsEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllNews() {
    // The statement is released in the finally block after endTransaction, so a failed delete
    // still frees it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNews.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNews.release(_stmt);
    }
  }

  @Override
  public LiveData<List<NewsEntity>> loadAllNews() {
    final String _sql = "SELECT * FROM news";
    // The query has no parameters, so it is acquired with zero argument slots and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<NewsEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<NewsEntity> compute() {
        // The observer is created and registered on the first compute only. The tracker holds it
        // weakly, so this field keeps it alive while the LiveData is reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("news") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to news re-runs compute, even one that leaves the returned rows
              // unchanged.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          // The list is pre-sized from getCount. An empty table gives an empty list rather than
          // null, while loadNews emits null when nothing matches.
          final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            // NewsEntity receives its id through the constructor, so no setId call follows as it
            // does for hello and tab rows.
            _item = new NewsEntity(_tmpId,_tmpTitle,_tmpDesc,_tmpBody,_tmpImg);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to its pool only when this object is garbage-collected, keeping it
        // valid for every recompute until then.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Emits null while no item has this id.
   */
  @Override
  public LiveData<NewsEntity> loadNews(int id) {
    final String _sql = "SELECT * FROM news WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, so every recompute of this LiveData queries the same id.
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<NewsEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected NewsEntity compute() {
        if (_observer == null) {
          // Watches the whole news table, so inserting or deleting any item, even one with a
          // different id, re-runs this single-row query.
          _observer = new InvalidationTracker.Observer("news") {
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
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final NewsEntity _result;
          // Only the first row is mapped; an empty cursor makes moveToFirst return false, which
          // leads to the null result.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _result = new NewsEntity(_tmpId,_tmpTitle,_tmpDesc,_tmpBody,_tmpImg);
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
        _statement.release();
      }
    }.getLiveData();
  }
}
