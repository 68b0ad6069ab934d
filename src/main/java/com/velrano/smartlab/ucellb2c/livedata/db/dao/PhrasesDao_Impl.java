/*
 * Implements PhrasesDao on a RoomDatabase for the `phrases` table, where each row holds three
 * integer ids, an author code, several text fields and two nullable flags stored as 1, 0 or NULL.
 * Inserts use an INSERT OR REPLACE adapter inside one transaction, and the two deletes use shared
 * prepared statements that are acquired, run in their own transaction and released. Both reads
 * return LiveData that reruns its query when the invalidation tracker reports a change to
 * `phrases`, so rows inserted or deleted through this class reach observers on the next compute.
 * Column order in the insert and constructor order in the reads differ, so both must be kept in
 * step with PhraseEntity.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class PhrasesDao_Impl implements PhrasesDao {
  private final RoomDatabase __db;

  /**
   * Maps each PhraseEntity onto the ten placeholders of the INSERT OR REPLACE; a row whose key
   * already exists is overwritten.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPhraseEntity;

  /**
   * Each shared statement compiles once and is handed out by acquire; callers must release it so
   * later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhrases;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPhrasesByTicketdId;

  public PhrasesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhraseEntity = new EntityInsertionAdapter<PhraseEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `phrases`(`id`,`ticketId`,`actId`,`text`,`dateStr`,`authorStr`,`author`,`sbsReady`,`timeAgo`,`isDraft`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhraseEntity value) {
        // The int getters are bound as longs, which covers every int value; the reads take them
        // back with getInt.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTicketId());
        stmt.bindLong(3, value.getActId());
        // Each nullable string is bound as SQL NULL when absent instead of being passed to
        // bindString.
        if (value.getText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getText());
        }
        if (value.getDateStr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateStr());
        }
        if (value.getAuthorStr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthorStr());
        }
        stmt.bindLong(7, value.getAuthor());
        // sbsReady becomes 1 for true, 0 for false and NULL for null, the same mapping compute
        // reverses.
        final Integer _tmp;
        if (value.getSbsReady() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSbsReady() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getTimeAgo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeAgo());
        }
        // isDraft is stored with the same 1, 0 or NULL mapping as sbsReady, through a second
        // temporary.
        final Integer _tmp_1;
        if (value.getDraft() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getDraft() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAllPhrases = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from phrases";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPhrasesByTicketdId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from phrases WHERE ticketId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertPhrases(List<PhraseEntity> phraseEntities) {
    // The whole list is written in one transaction: if any row fails, setTransactionSuccessful is
    // skipped and the batch rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhraseEntity.insert(phraseEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPhrases() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhrases.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release so the statement is handed back only after commit or
      // rollback, even if the delete throws.
      __db.endTransaction();
      __preparedStmtOfDeleteAllPhrases.release(_stmt);
    }
  }

  @Override
  public void deleteAllPhrasesByTicketdId(int ticketId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPhrasesByTicketdId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The ticket id fills the single placeholder; a ticket with no rows deletes nothing and
      // raises no error.
      _stmt.bindLong(_argIndex, ticketId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPhrasesByTicketdId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PhraseEntity>> loadPhrases(int ticketId) {
    final String _sql = "SELECT * FROM phrases WHERE ticketId=?";
    // One placeholder is reserved, and ticketId is bound before the LiveData exists, so every
    // recompute reruns the query for that same ticket.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketId);
    return new ComputableLiveData<List<PhraseEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PhraseEntity> compute() {
        // Created on the first compute and registered weakly, so the tracker does not keep this
        // LiveData alive; invalidate schedules another compute after any change to `phrases`.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("phrases") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name, so a missing column throws here rather than reading the
          // wrong field.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
          final int _cursorIndexOfActId = _cursor.getColumnIndexOrThrow("actId");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfDateStr = _cursor.getColumnIndexOrThrow("dateStr");
          final int _cursorIndexOfAuthorStr = _cursor.getColumnIndexOrThrow("authorStr");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfSbsReady = _cursor.getColumnIndexOrThrow("sbsReady");
          final int _cursorIndexOfTimeAgo = _cursor.getColumnIndexOrThrow("timeAgo");
          final int _cursorIndexOfIsDraft = _cursor.getColumnIndexOrThrow("isDraft");
          // Presized to the row count; a ticket with no phrases gives an empty list, not null.
          final List<PhraseEntity> _result = new ArrayList<PhraseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PhraseEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            final int _tmpActId;
            _tmpActId = _cursor.getInt(_cursorIndexOfActId);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpDateStr;
            _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
            final String _tmpAuthorStr;
            _tmpAuthorStr = _cursor.getString(_cursorIndexOfAuthorStr);
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final Boolean _tmpSbsReady;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSbsReady)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSbsReady);
            }
            // A stored 1 (or any nonzero value) maps to true, 0 to false, and NULL to null.
            _tmpSbsReady = _tmp == null ? null : _tmp != 0;
            final String _tmpTimeAgo;
            _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
            final Boolean _tmpIsDraft;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDraft)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDraft);
            }
            // isDraft is read back with the same NULL-aware mapping as sbsReady.
            _tmpIsDraft = _tmp_1 == null ? null : _tmp_1 != 0;
            // The constructor takes authorStr before text and dateStr, unlike the insert's column
            // order, so swapping these arguments would silently mix up the three strings.
            _item = new PhraseEntity(_tmpId,_tmpTicketId,_tmpActId,_tmpAuthorStr,_tmpText,_tmpDateStr,_tmpAuthor,_tmpSbsReady,_tmpTimeAgo,_tmpIsDraft);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query acquired for this LiveData to the pool once it is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<PhraseEntity>> loadAllPhrases() {
    final String _sql = "SELECT * FROM phrases";
    // No placeholders are needed, so the acquired query is used unbound for every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PhraseEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PhraseEntity> compute() {
        // Same weak, lazily created observer as loadPhrases, watching the whole `phrases` table.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("phrases") {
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
          final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
          final int _cursorIndexOfActId = _cursor.getColumnIndexOrThrow("actId");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfDateStr = _cursor.getColumnIndexOrThrow("dateStr");
          final int _cursorIndexOfAuthorStr = _cursor.getColumnIndexOrThrow("authorStr");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
          final int _cursorIndexOfSbsReady = _cursor.getColumnIndexOrThrow("sbsReady");
          final int _cursorIndexOfTimeAgo = _cursor.getColumnIndexOrThrow("timeAgo");
          final int _cursorIndexOfIsDraft = _cursor.getColumnIndexOrThrow("isDraft");
          // Presized to the total row count; an empty table yields an empty list.
          final List<PhraseEntity> _result = new ArrayList<PhraseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PhraseEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            final int _tmpActId;
            _tmpActId = _cursor.getInt(_cursorIndexOfActId);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpDateStr;
            _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
            final String _tmpAuthorStr;
            _tmpAuthorStr = _cursor.getString(_cursorIndexOfAuthorStr);
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final Boolean _tmpSbsReady;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSbsReady)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSbsReady);
            }
            _tmpSbsReady = _tmp == null ? null : _tmp != 0;
            final String _tmpTimeAgo;
            _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
            final Boolean _tmpIsDraft;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDraft)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDraft);
            }
            _tmpIsDraft = _tmp_1 == null ? null : _tmp_1 != 0;
            // Same argument order as loadPhrases: authorStr precedes text and dateStr.
            _item = new PhraseEntity(_tmpId,_tmpTicketId,_tmpActId,_tmpAuthorStr,_tmpText,_tmpDateStr,_tmpAuthor,_tmpSbsReady,_tmpTimeAgo,_tmpIsDraft);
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
}
