/*
 * Stores and reads ticket rows in the SQLite table `ticket` through Room. The constructor builds
 * one upsert adapter, whose bind maps each TicketEntity getter to one of 23 numbered placeholders,
 * and one shared DELETE statement; the two insert methods and the delete method run these inside a
 * database transaction. The two read methods each return LiveData backed by a ComputableLiveData
 * whose compute runs a SELECT, registers a watcher on the `ticket` table on first run, and
 * rebuilds entities from cursor columns looked up by name. Boolean fields are written as 1, 0 or
 * NULL and decoded back the same way, so both sides depend on that shared encoding.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter field below has a raw type, so the insert calls made on it are unchecked; this
 * annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class TicketDao_Impl implements TicketDao {
  /**
   * The database every statement and query runs against; it also owns the invalidation tracker
   * that the live queries listen to, so writes made through it reach their observers.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert methods, so the INSERT text and bind
   * logic live in one place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTicketEntity;

  /**
   * Reusable DELETE statement; deleteAlltickets pairs each acquire with a release so the same
   * compiled statement can serve later calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAlltickets;

  public TicketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and the per-entity bind step; the adapter runs
    // bind once for each entity it inserts.
    this.__insertionAdapterOfTicketEntity = new EntityInsertionAdapter<TicketEntity>(__db) {
      @Override
      public String createQuery() {
          // INSERT OR REPLACE makes a row that breaks a unique or primary-key constraint overwrite
          // the existing row instead of failing. The column list order fixes the placeholder
          // numbers used in bind: `tid` is first and bound at 1, `ttlintro` is 23rd and bound at
          // 23, so adding or reordering a column means renumbering every later bind call.
          return "INSERT OR REPLACE INTO `ticket`(`tid`,`ttitle`,`tcat`,`ttext`,`tdate`,`msisdn`,`lpDate`,`lpAgo`,`sbsReady`,`empReady`,`totalVis`,`tstate`,`lpAuthor`,`lpAct`,`tgroup`,`writeable`,`couldClaim`,`couldAdd`,`intro`,`tcloseDate`,`couldClose`,`tnum`,`ttlintro`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketEntity value) {
        // tid is bound with no null branch, unlike the text columns that follow.
        stmt.bindLong(1, value.getTid());
        // Each text column checks for null first and writes SQL NULL through bindNull instead of
        // passing null to bindString; the same pattern repeats for every String field below.
        if (value.getTtitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTtitle());
        }
        if (value.getTcat() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTcat());
        }
        if (value.getTtext() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTtext());
        }
        if (value.getTdate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTdate());
        }
        if (value.getMsisdn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsisdn());
        }
        if (value.getLpDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLpDate());
        }
        if (value.getLpAgo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLpAgo());
        }
        // Booleans are stored as integers: null becomes NULL, true becomes 1, false becomes 0. For
        // example, getSbsReady() returning false gives _tmp 0 and bindLong(9, 0); the read side
        // turns 0 back into false because it tests for a nonzero value.
        final Integer _tmp;
        _tmp = value.getSbsReady() == null ? null : (value.getSbsReady() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getEmpReady() == null ? null : (value.getEmpReady() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // Columns 11 to 15 are bound straight through bindLong with no null branch, so unlike the
        // text and boolean columns they never receive SQL NULL from this code.
        stmt.bindLong(11, value.getTotalVis());
        stmt.bindLong(12, value.getTstate());
        stmt.bindLong(13, value.getLpAuthor());
        stmt.bindLong(14, value.getLpAct());
        stmt.bindLong(15, value.getTgroup());
        final Integer _tmp_2;
        _tmp_2 = value.getWriteable() == null ? null : (value.getWriteable() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Integer _tmp_3;
        _tmp_3 = value.getCouldClaim() == null ? null : (value.getCouldClaim() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = value.getCouldAdd() == null ? null : (value.getCouldAdd() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        if (value.getIntro() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIntro());
        }
        if (value.getTcloseDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTcloseDate());
        }
        final Integer _tmp_5;
        _tmp_5 = value.getCouldClose() == null ? null : (value.getCouldClose() ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_5);
        }
        if (value.getTnum() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTnum());
        }
        if (value.getTtlintro() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTtlintro());
        }
      }
    };
    // The DELETE has no WHERE clause, so executing it empties the whole `ticket` table.
    this.__preparedStmtOfDeleteAlltickets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from ticket";
        return _query;
      }
    };
  }

  @Override
  public void insertTicketsData(List<TicketEntity> ticketEntities) {
    // The whole list is written in one transaction: if any row fails, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call. An empty list commits with
    // nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketEntity.insert(ticketEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTicketData(TicketEntity ticketEntity) {
    // Same transaction pattern as the list version, for one entity; the committed write also fires
    // invalidation for any live query on `ticket`.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketEntity.insert(ticketEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAlltickets() {
    // The shared statement is taken before the transaction opens and handed back in the finally
    // block after endTransaction, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlltickets.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlltickets.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TicketEntity>> loadAlltickets() {
    // The query object is taken from Room's pool once per loadAlltickets call and reused by every
    // recompute; it is returned only in finalize below.
    final String _sql = "SELECT * FROM ticket";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute when the LiveData first becomes active and again after each
    // invalidate call, posting the new list to observers.
    return new ComputableLiveData<List<TicketEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TicketEntity> compute() {
        // The observer is made and registered only on the first compute. It is registered weakly,
        // so the tracker alone does not keep it alive; the field keeps it reachable for as long as
        // this ComputableLiveData is. Any committed change to `ticket`, including the inserts and
        // the delete in this class, calls invalidate and so reruns compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ticket") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Columns are located by name rather than position, so the column order that SELECT *
        // returns does not matter; getColumnIndexOrThrow throws if the table lacks one of these
        // columns.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTid = _cursor.getColumnIndexOrThrow("tid");
          final int _cursorIndexOfTtitle = _cursor.getColumnIndexOrThrow("ttitle");
          final int _cursorIndexOfTcat = _cursor.getColumnIndexOrThrow("tcat");
          final int _cursorIndexOfTtext = _cursor.getColumnIndexOrThrow("ttext");
          final int _cursorIndexOfTdate = _cursor.getColumnIndexOrThrow("tdate");
          final int _cursorIndexOfMsisdn = _cursor.getColumnIndexOrThrow("msisdn");
          final int _cursorIndexOfLpDate = _cursor.getColumnIndexOrThrow("lpDate");
          final int _cursorIndexOfLpAgo = _cursor.getColumnIndexOrThrow("lpAgo");
          final int _cursorIndexOfSbsReady = _cursor.getColumnIndexOrThrow("sbsReady");
          final int _cursorIndexOfEmpReady = _cursor.getColumnIndexOrThrow("empReady");
          final int _cursorIndexOfTotalVis = _cursor.getColumnIndexOrThrow("totalVis");
          final int _cursorIndexOfTstate = _cursor.getColumnIndexOrThrow("tstate");
          final int _cursorIndexOfLpAuthor = _cursor.getColumnIndexOrThrow("lpAuthor");
          final int _cursorIndexOfLpAct = _cursor.getColumnIndexOrThrow("lpAct");
          final int _cursorIndexOfTgroup = _cursor.getColumnIndexOrThrow("tgroup");
          final int _cursorIndexOfWriteable = _cursor.getColumnIndexOrThrow("writeable");
          final int _cursorIndexOfCouldClaim = _cursor.getColumnIndexOrThrow("couldClaim");
          final int _cursorIndexOfCouldAdd = _cursor.getColumnIndexOrThrow("couldAdd");
          final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
          final int _cursorIndexOfTcloseDate = _cursor.getColumnIndexOrThrow("tcloseDate");
          final int _cursorIndexOfCouldClose = _cursor.getColumnIndexOrThrow("couldClose");
          final int _cursorIndexOfTnum = _cursor.getColumnIndexOrThrow("tnum");
          final int _cursorIndexOfTtlintro = _cursor.getColumnIndexOrThrow("ttlintro");
          // The list is sized to the row count up front; an empty table yields an empty list,
          // never null.
          final List<TicketEntity> _result = new ArrayList<TicketEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TicketEntity _item;
            final int _tmpTid;
            _tmpTid = _cursor.getInt(_cursorIndexOfTid);
            final String _tmpTtitle;
            _tmpTtitle = _cursor.getString(_cursorIndexOfTtitle);
            final String _tmpTcat;
            _tmpTcat = _cursor.getString(_cursorIndexOfTcat);
            final String _tmpTtext;
            _tmpTtext = _cursor.getString(_cursorIndexOfTtext);
            final String _tmpTdate;
            _tmpTdate = _cursor.getString(_cursorIndexOfTdate);
            final String _tmpMsisdn;
            _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            final String _tmpLpDate;
            _tmpLpDate = _cursor.getString(_cursorIndexOfLpDate);
            final String _tmpLpAgo;
            _tmpLpAgo = _cursor.getString(_cursorIndexOfLpAgo);
            final Boolean _tmpSbsReady;
            final Integer _tmp;
            // isNull is checked before getInt so a stored NULL becomes a null Boolean rather than
            // a number. Worked values: 1 gives true, 0 gives false, NULL gives null, and any other
            // nonzero value such as 2 also gives true because the test is != 0.
            if (_cursor.isNull(_cursorIndexOfSbsReady)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSbsReady);
            }
            _tmpSbsReady = _tmp == null ? null : _tmp != 0;
            final Boolean _tmpEmpReady;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEmpReady)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfEmpReady);
            }
            _tmpEmpReady = _tmp_1 == null ? null : _tmp_1 != 0;
            final int _tmpTotalVis;
            _tmpTotalVis = _cursor.getInt(_cursorIndexOfTotalVis);
            final int _tmpTstate;
            _tmpTstate = _cursor.getInt(_cursorIndexOfTstate);
            final int _tmpLpAuthor;
            _tmpLpAuthor = _cursor.getInt(_cursorIndexOfLpAuthor);
            final int _tmpLpAct;
            _tmpLpAct = _cursor.getInt(_cursorIndexOfLpAct);
            final int _tmpTgroup;
            _tmpTgroup = _cursor.getInt(_cursorIndexOfTgroup);
            final Boolean _tmpWriteable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWriteable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfWriteable);
            }
            _tmpWriteable = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpCouldClaim;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCouldClaim)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfCouldClaim);
            }
            _tmpCouldClaim = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpCouldAdd;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCouldAdd)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfCouldAdd);
            }
            _tmpCouldAdd = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpIntro;
            _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            final String _tmpTcloseDate;
            _tmpTcloseDate = _cursor.getString(_cursorIndexOfTcloseDate);
            final Boolean _tmpCouldClose;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCouldClose)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfCouldClose);
            }
            _tmpCouldClose = _tmp_5 == null ? null : _tmp_5 != 0;
            final String _tmpTnum;
            _tmpTnum = _cursor.getString(_cursorIndexOfTnum);
            final String _tmpTtlintro;
            _tmpTtlintro = _cursor.getString(_cursorIndexOfTtlintro);
            // The 23 values go to the TicketEntity constructor by position in the same order as
            // the table columns, so that constructor's parameter order must match.
            _item = new TicketEntity(_tmpTid,_tmpTtitle,_tmpTcat,_tmpTtext,_tmpTdate,_tmpMsisdn,_tmpLpDate,_tmpLpAgo,_tmpSbsReady,_tmpEmpReady,_tmpTotalVis,_tmpTstate,_tmpLpAuthor,_tmpLpAct,_tmpTgroup,_tmpWriteable,_tmpCouldClaim,_tmpCouldAdd,_tmpIntro,_tmpTcloseDate,_tmpCouldClose,_tmpTnum,_tmpTtlintro);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or conversion throws
          // part way through.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this object is finalized, so it stays bound to
        // this LiveData for its whole lifetime.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<TicketEntity> loadTicket(int tid) {
    // Loads one ticket by tid as LiveData that refreshes whenever the `ticket` table changes,
    // whether or not the changed row is this one.
    final String _sql = "SELECT * FROM ticket WHERE tid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The tid argument is bound once here, so every recompute of this LiveData looks up the same
    // tid.
    _statement.bindLong(_argIndex, tid);
    return new ComputableLiveData<TicketEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected TicketEntity compute() {
        // Same lazy, one-time weak registration as in loadAlltickets, so any committed write to
        // `ticket` makes this single-row query run again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ticket") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTid = _cursor.getColumnIndexOrThrow("tid");
          final int _cursorIndexOfTtitle = _cursor.getColumnIndexOrThrow("ttitle");
          final int _cursorIndexOfTcat = _cursor.getColumnIndexOrThrow("tcat");
          final int _cursorIndexOfTtext = _cursor.getColumnIndexOrThrow("ttext");
          final int _cursorIndexOfTdate = _cursor.getColumnIndexOrThrow("tdate");
          final int _cursorIndexOfMsisdn = _cursor.getColumnIndexOrThrow("msisdn");
          final int _cursorIndexOfLpDate = _cursor.getColumnIndexOrThrow("lpDate");
          final int _cursorIndexOfLpAgo = _cursor.getColumnIndexOrThrow("lpAgo");
          final int _cursorIndexOfSbsReady = _cursor.getColumnIndexOrThrow("sbsReady");
          final int _cursorIndexOfEmpReady = _cursor.getColumnIndexOrThrow("empReady");
          final int _cursorIndexOfTotalVis = _cursor.getColumnIndexOrThrow("totalVis");
          final int _cursorIndexOfTstate = _cursor.getColumnIndexOrThrow("tstate");
          final int _cursorIndexOfLpAuthor = _cursor.getColumnIndexOrThrow("lpAuthor");
          final int _cursorIndexOfLpAct = _cursor.getColumnIndexOrThrow("lpAct");
          final int _cursorIndexOfTgroup = _cursor.getColumnIndexOrThrow("tgroup");
          final int _cursorIndexOfWriteable = _cursor.getColumnIndexOrThrow("writeable");
          final int _cursorIndexOfCouldClaim = _cursor.getColumnIndexOrThrow("couldClaim");
          final int _cursorIndexOfCouldAdd = _cursor.getColumnIndexOrThrow("couldAdd");
          final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
          final int _cursorIndexOfTcloseDate = _cursor.getColumnIndexOrThrow("tcloseDate");
          final int _cursorIndexOfCouldClose = _cursor.getColumnIndexOrThrow("couldClose");
          final int _cursorIndexOfTnum = _cursor.getColumnIndexOrThrow("tnum");
          final int _cursorIndexOfTtlintro = _cursor.getColumnIndexOrThrow("ttlintro");
          final TicketEntity _result;
          // Only the first row is read: if several rows share the tid, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpTid;
            _tmpTid = _cursor.getInt(_cursorIndexOfTid);
            final String _tmpTtitle;
            _tmpTtitle = _cursor.getString(_cursorIndexOfTtitle);
            final String _tmpTcat;
            _tmpTcat = _cursor.getString(_cursorIndexOfTcat);
            final String _tmpTtext;
            _tmpTtext = _cursor.getString(_cursorIndexOfTtext);
            final String _tmpTdate;
            _tmpTdate = _cursor.getString(_cursorIndexOfTdate);
            final String _tmpMsisdn;
            _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            final String _tmpLpDate;
            _tmpLpDate = _cursor.getString(_cursorIndexOfLpDate);
            final String _tmpLpAgo;
            _tmpLpAgo = _cursor.getString(_cursorIndexOfLpAgo);
            final Boolean _tmpSbsReady;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSbsReady)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSbsReady);
            }
            _tmpSbsReady = _tmp == null ? null : _tmp != 0;
            final Boolean _tmpEmpReady;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEmpReady)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfEmpReady);
            }
            _tmpEmpReady = _tmp_1 == null ? null : _tmp_1 != 0;
            final int _tmpTotalVis;
            _tmpTotalVis = _cursor.getInt(_cursorIndexOfTotalVis);
            final int _tmpTstate;
            _tmpTstate = _cursor.getInt(_cursorIndexOfTstate);
            final int _tmpLpAuthor;
            _tmpLpAuthor = _cursor.getInt(_cursorIndexOfLpAuthor);
            final int _tmpLpAct;
            _tmpLpAct = _cursor.getInt(_cursorIndexOfLpAct);
            final int _tmpTgroup;
            _tmpTgroup = _cursor.getInt(_cursorIndexOfTgroup);
            final Boolean _tmpWriteable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWriteable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfWriteable);
            }
            _tmpWriteable = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpCouldClaim;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCouldClaim)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfCouldClaim);
            }
            _tmpCouldClaim = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpCouldAdd;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCouldAdd)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfCouldAdd);
            }
            _tmpCouldAdd = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpIntro;
            _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            final String _tmpTcloseDate;
            _tmpTcloseDate = _cursor.getString(_cursorIndexOfTcloseDate);
            final Boolean _tmpCouldClose;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCouldClose)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfCouldClose);
            }
            _tmpCouldClose = _tmp_5 == null ? null : _tmp_5 != 0;
            final String _tmpTnum;
            _tmpTnum = _cursor.getString(_cursorIndexOfTnum);
            final String _tmpTtlintro;
            _tmpTtlintro = _cursor.getString(_cursorIndexOfTtlintro);
            _result = new TicketEntity(_tmpTid,_tmpTtitle,_tmpTcat,_tmpTtext,_tmpTdate,_tmpMsisdn,_tmpLpDate,_tmpLpAgo,_tmpSbsReady,_tmpEmpReady,_tmpTotalVis,_tmpTstate,_tmpLpAuthor,_tmpLpAct,_tmpTgroup,_tmpWriteable,_tmpCouldClaim,_tmpCouldAdd,_tmpIntro,_tmpTcloseDate,_tmpCouldClose,_tmpTnum,_tmpTtlintro);
          } else {
            // No matching row yields null, so the LiveData emits null until a ticket with this tid
            // is inserted, after which invalidation reruns the query and emits the entity.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back when this object is finalized, as in loadAlltickets.
        _statement.release();
      }
    }.getLiveData();
  }
}
