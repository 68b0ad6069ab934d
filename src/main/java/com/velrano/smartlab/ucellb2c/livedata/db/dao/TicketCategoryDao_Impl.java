/*
 * Carries out TicketCategoryDao on one RoomDatabase. The constructor prepares a reusable insert
 * adapter and a shared delete statement, and each write method runs its statement inside a
 * transaction on that database. The read method returns a LiveData that runs the SELECT when first
 * computed and again each time the invalidation tracker reports a change to ticket_category,
 * turning each cursor row into a TicketCategoryEntity.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of TicketCategoryDao over the ticket_category table, keyed by the server's id.
 */
@SuppressWarnings("unchecked")
public class TicketCategoryDao_Impl implements TicketCategoryDao {
  /**
   * Every statement and transaction here goes through this one database, so writes and the read's
   * invalidation share its tracker.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insert call; it compiles the INSERT below and binds each entity
   * in turn.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTicketCategoryEntity;

  /**
   * One compiled DELETE shared across calls; acquire and release must pair up.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTicketsCategories;

  public TicketCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketCategoryEntity = new EntityInsertionAdapter<TicketCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a stored row with the same key instead of failing the insert.
        return "INSERT OR REPLACE INTO `ticket_category`(`id`,`title`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketCategoryEntity value) {
        // Column 1 is id, bound as a long from the int key.
        stmt.bindLong(1, value.getId());
        // A null title is bound explicitly as SQL NULL instead of being passed to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
      }
    };
    // Holds no bind arguments, so the same compiled statement can be reused for every delete.
    this.__preparedStmtOfDeleteAllTicketsCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ticket_category";
        return _query;
      }
    };
  }

  @Override
  public void insertTicketsData(List<TicketCategoryEntity> ticketCategoryEntities) {
    // The whole list is one transaction: either every row is written or none is.
    __db.beginTransaction();
    try {
      // A failure partway through skips setTransactionSuccessful, so endTransaction rolls back
      // rows already written.
      __insertionAdapterOfTicketCategoryEntity.insert(ticketCategoryEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTicketsCategories() {
    // acquire hands out the shared compiled statement, so it has to go back through release in the
    // finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTicketsCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement goes back to the pool even when the delete
      // throws.
      __preparedStmtOfDeleteAllTicketsCategories.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TicketCategoryEntity>> loadAllticketsCategories() {
    final String _sql = "SELECT * FROM ticket_category";
    // Zero bind arguments; this query object stays with the LiveData for its whole life and is
    // released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TicketCategoryEntity>>() {
      // Holds the strong reference to the observer, because the tracker keeps only a weak one.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TicketCategoryEntity> compute() {
        // Created on the first compute and registered once; later computes reuse it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ticket_category") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marking the LiveData invalid makes it run compute again and publish the new list.
              invalidate();
            }
          };
          // A weak observer does not keep this LiveData alive once nothing else refers to it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if
          // a column is missing.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          // Sized from the row count; an empty table gives an empty list, not null.
          final List<TicketCategoryEntity> _result = new ArrayList<TicketCategoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TicketCategoryEntity _item;
            final int _tmpId;
            // A NULL id reads as 0 through getInt.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new TicketCategoryEntity(_tmpId,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when building an entity throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
