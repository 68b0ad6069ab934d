/*
 * Stores and reads offer rows in one SQLite table named offer through Room. The constructor builds
 * one insertion adapter and three reusable write statements against the shared database. Each
 * write method wraps its statement in its own transaction, acquiring and releasing the shared
 * statement around it. Four loaders return LiveData that run their query on the first computation,
 * register an observer on the offer table, and rerun the query whenever that table changes. Only
 * isActive queries once, on the calling thread, and returns a plain value.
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

import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements OfferDao against the offer table. The insertion adapter field has a raw type, and the
 * annotation silences the unchecked warnings from calling insert on it with typed values.
 */
@SuppressWarnings("unchecked")
public class OfferDao_Impl implements OfferDao {
  /**
   * Database shared by every statement and query here. Its transactions, query method and
   * invalidation tracker are all reached through this one reference.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert methods. It compiles the INSERT OR
   * REPLACE text and binds the sixteen columns of each entity in turn.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOfferEntity;

  /**
   * Each SharedSQLiteStatement field holds one fixed statement text. acquire hands out a compiled
   * statement and release returns it, so every use must be paired, as the write methods do in
   * their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOfferData;

  /**
   * Clears the active flag on every row, since the statement has no WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeactivateAllOffers;

  /**
   * Sets the active flag only on rows whose offerId matches the bound argument. It does not clear
   * other rows, so on its own it can leave several rows active.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetActiveOffer;

  public OfferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the INSERT text fixes the bind indexes below: offerId is 1, title is 2, and
    // so on up to additionalInfo at 16.
    this.__insertionAdapterOfOfferEntity = new EntityInsertionAdapter<OfferEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing one on a unique or primary key
        // replaces it instead of failing. Reinserting a fetched list therefore refreshes the rows
        // rather than throwing.
        return "INSERT OR REPLACE INTO `offer`(`offerId`,`title`,`desc`,`itemType`,`paymentOfferValue`,`paymentOfferTitle`,`paymentOfferType`,`changeOfferValue`,`changeOfferTitle`,`img`,`categoryName`,`currency`,`isActive`,`type`,`state`,`additionalInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfferEntity value) {
        if (value.getOfferId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOfferId());
        }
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
        // itemType is a primitive int, so it needs no null check and is widened to long for
        // binding.
        stmt.bindLong(4, value.getItemType());
        if (value.getPaymentOfferValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPaymentOfferValue());
        }
        if (value.getPaymentOfferTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaymentOfferTitle());
        }
        stmt.bindLong(7, value.getPaymentOfferType());
        if (value.getChangeOfferValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChangeOfferValue());
        }
        if (value.getChangeOfferTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getChangeOfferTitle());
        }
        if (value.getImg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImg());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCategoryName());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrency());
        }
        // isActive, type and state are stored as plain integers. isActive is the column that the
        // update statements set to 0 or 1 and that the current-offer query filters on.
        stmt.bindLong(13, value.getIsActive());
        stmt.bindLong(14, value.getType());
        stmt.bindLong(15, value.getState());
        if (value.getAdditionalInfo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAdditionalInfo());
        }
      }
    };
    // Deletes all rows of offer in one statement. The text never changes, so one shared statement
    // serves every call.
    this.__preparedStmtOfDeleteOfferData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offer";
        return _query;
      }
    };
    this.__preparedStmtOfDeactivateAllOffers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE offer SET isActive=0";
        return _query;
      }
    };
    this.__preparedStmtOfSetActiveOffer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The ? is bound by setActiveOffer each time before the statement runs.
        final String _query = "UPDATE offer SET isActive=1 WHERE offerId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOffers(List<OfferEntity> offers) {
    // Inserts the whole list in one transaction, so either every offer is written or, if any
    // insert throws, none are. An empty list writes nothing and still commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfferEntity.insert(offers);
      // Success is marked only after every insert returns. If insert throws, this line is skipped
      // and endTransaction rolls the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed on both success and failure.
      // It commits only when the transaction was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void insertOffer(OfferEntity offer) {
    // A single insert also gets its own transaction, matching insertOffers, so a throw leaves the
    // table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfferEntity.insert(offer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOfferData() {
    // The statement is acquired before the transaction starts and returned in finally after it
    // ends. A failed delete therefore still returns the statement for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfferData.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of removed rows, which is dropped here. Deleting
      // from an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed out again while this
      // transaction still uses it.
      __preparedStmtOfDeleteOfferData.release(_stmt);
    }
  }

  @Override
  public void deactivateAllOffers() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateAllOffers.acquire();
    __db.beginTransaction();
    try {
      // This call and setActiveOffer each commit separately. A caller that wants one chosen offer
      // active calls this first and then setActiveOffer, and observers of the table may compute
      // between the two commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeactivateAllOffers.release(_stmt);
    }
  }

  @Override
  public void setActiveOffer(String offerId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetActiveOffer.acquire();
    __db.beginTransaction();
    try {
      // SQLite bind indexes start at 1, matching the single ? in the statement.
      int _argIndex = 1;
      // A null id binds NULL, and offerId = NULL is never true in SQL. The update then changes no
      // rows rather than failing.
      if (offerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, offerId);
      }
      // If no row has this id, nothing is updated and no error is raised, because the affected-row
      // count is not checked.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetActiveOffer.release(_stmt);
    }
  }

  @Override
  public LiveData<List<OfferEntity>> loadAllOffers() {
    // Rows come back sorted by title from high to low. SQLite orders NULL below every other value,
    // so offers with no title come last.
    final String _sql = "SELECT * FROM offer ORDER BY title DESC";
    // The pooled query has no arguments and lives as long as the LiveData, because every recompute
    // reruns the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute on a background executor when the LiveData becomes active
    // and again after each invalidate, then posts the result to observers.
    return new ComputableLiveData<List<OfferEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<OfferEntity> compute() {
        // The observer is created on the first compute only, so recomputes do not register it
        // again. The field keeps it strongly reachable, because addWeakObserver holds it only
        // weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("offer") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the offer table marks this data stale. invalidate then schedules
              // another compute while the LiveData has active observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs on whichever thread calls compute. The cursor is closed in finally even
        // if mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name rather than position, so the SELECT * column order does not
          // matter. A missing column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("itemType");
          final int _cursorIndexOfPaymentOfferValue = _cursor.getColumnIndexOrThrow("paymentOfferValue");
          final int _cursorIndexOfPaymentOfferTitle = _cursor.getColumnIndexOrThrow("paymentOfferTitle");
          final int _cursorIndexOfPaymentOfferType = _cursor.getColumnIndexOrThrow("paymentOfferType");
          final int _cursorIndexOfChangeOfferValue = _cursor.getColumnIndexOrThrow("changeOfferValue");
          final int _cursorIndexOfChangeOfferTitle = _cursor.getColumnIndexOrThrow("changeOfferTitle");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAdditionalInfo = _cursor.getColumnIndexOrThrow("additionalInfo");
          // The list is sized from the row count to avoid regrowth. Zero rows give an empty list,
          // never null.
          final List<OfferEntity> _result = new ArrayList<OfferEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfferEntity _item;
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final int _tmpIsActive;
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            // The constructor takes five columns in the order type, isActive, offerId, title,
            // desc. Every other column is filled by a setter below, so this argument order must
            // follow the OfferEntity constructor.
            _item = new OfferEntity(_tmpType,_tmpIsActive,_tmpOfferId,_tmpTitle,_tmpDesc);
            final int _tmpItemType;
            _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
            _item.setItemType(_tmpItemType);
            final String _tmpPaymentOfferValue;
            _tmpPaymentOfferValue = _cursor.getString(_cursorIndexOfPaymentOfferValue);
            _item.setPaymentOfferValue(_tmpPaymentOfferValue);
            final String _tmpPaymentOfferTitle;
            _tmpPaymentOfferTitle = _cursor.getString(_cursorIndexOfPaymentOfferTitle);
            _item.setPaymentOfferTitle(_tmpPaymentOfferTitle);
            final int _tmpPaymentOfferType;
            _tmpPaymentOfferType = _cursor.getInt(_cursorIndexOfPaymentOfferType);
            _item.setPaymentOfferType(_tmpPaymentOfferType);
            final String _tmpChangeOfferValue;
            _tmpChangeOfferValue = _cursor.getString(_cursorIndexOfChangeOfferValue);
            _item.setChangeOfferValue(_tmpChangeOfferValue);
            final String _tmpChangeOfferTitle;
            _tmpChangeOfferTitle = _cursor.getString(_cursorIndexOfChangeOfferTitle);
            _item.setChangeOfferTitle(_tmpChangeOfferTitle);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpAdditionalInfo;
            _tmpAdditionalInfo = _cursor.getString(_cursorIndexOfAdditionalInfo);
            _item.setAdditionalInfo(_tmpAdditionalInfo);
            // Each row becomes a new entity, so observers receive fresh objects on every
            // recompute.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is reused by every compute, so it goes back to the pool only when this
        // object is finalized, not after each run.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<OfferEntity>> loadSelectedOffers(Integer[] offerIds) {
    // The IN list is built at call time with one ? per array element, so the SQL text depends on
    // the array length. For three ids, the text ends in IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM offer WHERE offerId IN (");
    // A null array throws NullPointerException here. An empty array appends no placeholders and
    // binds nothing.
    final int _inputSize = offerIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the argument count equals the array length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound once, before the LiveData exists, so every recompute uses the ids passed
    // in this call. A null element binds NULL, which matches no row.
    for (Integer _item : offerIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Unlike loadAllOffers, this SQL has no ORDER BY, so rows arrive in whatever order SQLite
    // yields them.
    return new ComputableLiveData<List<OfferEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<OfferEntity> compute() {
        // The observer watches the whole offer table, so a change to any offer, not only the
        // selected ones, triggers a rerun.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("offer") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("itemType");
          final int _cursorIndexOfPaymentOfferValue = _cursor.getColumnIndexOrThrow("paymentOfferValue");
          final int _cursorIndexOfPaymentOfferTitle = _cursor.getColumnIndexOrThrow("paymentOfferTitle");
          final int _cursorIndexOfPaymentOfferType = _cursor.getColumnIndexOrThrow("paymentOfferType");
          final int _cursorIndexOfChangeOfferValue = _cursor.getColumnIndexOrThrow("changeOfferValue");
          final int _cursorIndexOfChangeOfferTitle = _cursor.getColumnIndexOrThrow("changeOfferTitle");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAdditionalInfo = _cursor.getColumnIndexOrThrow("additionalInfo");
          // An id that matches no row is simply absent from the list. Duplicate ids in the array
          // do not produce duplicate rows, since IN only tests membership.
          final List<OfferEntity> _result = new ArrayList<OfferEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfferEntity _item_1;
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final int _tmpIsActive;
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            // Rows map to entities the same way as in loadAllOffers: five constructor columns,
            // then setters for the rest.
            _item_1 = new OfferEntity(_tmpType,_tmpIsActive,_tmpOfferId,_tmpTitle,_tmpDesc);
            final int _tmpItemType;
            _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
            _item_1.setItemType(_tmpItemType);
            final String _tmpPaymentOfferValue;
            _tmpPaymentOfferValue = _cursor.getString(_cursorIndexOfPaymentOfferValue);
            _item_1.setPaymentOfferValue(_tmpPaymentOfferValue);
            final String _tmpPaymentOfferTitle;
            _tmpPaymentOfferTitle = _cursor.getString(_cursorIndexOfPaymentOfferTitle);
            _item_1.setPaymentOfferTitle(_tmpPaymentOfferTitle);
            final int _tmpPaymentOfferType;
            _tmpPaymentOfferType = _cursor.getInt(_cursorIndexOfPaymentOfferType);
            _item_1.setPaymentOfferType(_tmpPaymentOfferType);
            final String _tmpChangeOfferValue;
            _tmpChangeOfferValue = _cursor.getString(_cursorIndexOfChangeOfferValue);
            _item_1.setChangeOfferValue(_tmpChangeOfferValue);
            final String _tmpChangeOfferTitle;
            _tmpChangeOfferTitle = _cursor.getString(_cursorIndexOfChangeOfferTitle);
            _item_1.setChangeOfferTitle(_tmpChangeOfferTitle);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item_1.setImg(_tmpImg);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item_1.setCategoryName(_tmpCategoryName);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item_1.setCurrency(_tmpCurrency);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item_1.setState(_tmpState);
            final String _tmpAdditionalInfo;
            _tmpAdditionalInfo = _cursor.getString(_cursorIndexOfAdditionalInfo);
            _item_1.setAdditionalInfo(_tmpAdditionalInfo);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in the other loaders, the pooled query is held for every recompute and released only
        // at finalization.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<OfferEntity> loadOfferData(String offerId) {
    final String _sql = "select * from offer where offerId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, at call time, so a different id needs another call and yields a
    // separate LiveData. A null id binds NULL, which no row equals, so this LiveData then emits
    // null.
    if (offerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, offerId);
    }
    return new ComputableLiveData<OfferEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected OfferEntity compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("offer") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("itemType");
          final int _cursorIndexOfPaymentOfferValue = _cursor.getColumnIndexOrThrow("paymentOfferValue");
          final int _cursorIndexOfPaymentOfferTitle = _cursor.getColumnIndexOrThrow("paymentOfferTitle");
          final int _cursorIndexOfPaymentOfferType = _cursor.getColumnIndexOrThrow("paymentOfferType");
          final int _cursorIndexOfChangeOfferValue = _cursor.getColumnIndexOrThrow("changeOfferValue");
          final int _cursorIndexOfChangeOfferTitle = _cursor.getColumnIndexOrThrow("changeOfferTitle");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAdditionalInfo = _cursor.getColumnIndexOrThrow("additionalInfo");
          final OfferEntity _result;
          // Only the first row is read. If more than one row shared this offerId, the rest are
          // ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final int _tmpIsActive;
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result = new OfferEntity(_tmpType,_tmpIsActive,_tmpOfferId,_tmpTitle,_tmpDesc);
            final int _tmpItemType;
            _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
            _result.setItemType(_tmpItemType);
            final String _tmpPaymentOfferValue;
            _tmpPaymentOfferValue = _cursor.getString(_cursorIndexOfPaymentOfferValue);
            _result.setPaymentOfferValue(_tmpPaymentOfferValue);
            final String _tmpPaymentOfferTitle;
            _tmpPaymentOfferTitle = _cursor.getString(_cursorIndexOfPaymentOfferTitle);
            _result.setPaymentOfferTitle(_tmpPaymentOfferTitle);
            final int _tmpPaymentOfferType;
            _tmpPaymentOfferType = _cursor.getInt(_cursorIndexOfPaymentOfferType);
            _result.setPaymentOfferType(_tmpPaymentOfferType);
            final String _tmpChangeOfferValue;
            _tmpChangeOfferValue = _cursor.getString(_cursorIndexOfChangeOfferValue);
            _result.setChangeOfferValue(_tmpChangeOfferValue);
            final String _tmpChangeOfferTitle;
            _tmpChangeOfferTitle = _cursor.getString(_cursorIndexOfChangeOfferTitle);
            _result.setChangeOfferTitle(_tmpChangeOfferTitle);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _result.setImg(_tmpImg);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _result.setCategoryName(_tmpCategoryName);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _result.setCurrency(_tmpCurrency);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final String _tmpAdditionalInfo;
            _tmpAdditionalInfo = _cursor.getString(_cursorIndexOfAdditionalInfo);
            _result.setAdditionalInfo(_tmpAdditionalInfo);
          } else {
            // No matching row yields null, and observers receive it as the value. This includes
            // recomputes after deleteOfferData removes the row.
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

  @Override
  public LiveData<OfferEntity> loadCurrentOffer() {
    // LIMIT 1 without ORDER BY means that when several rows have isActive=1, SQL does not define
    // which one is returned. Calling deactivateAllOffers before setActiveOffer leaves only rows
    // with the chosen id active.
    final String _sql = "SELECT * FROM offer WHERE isActive=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<OfferEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected OfferEntity compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("offer") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfItemType = _cursor.getColumnIndexOrThrow("itemType");
          final int _cursorIndexOfPaymentOfferValue = _cursor.getColumnIndexOrThrow("paymentOfferValue");
          final int _cursorIndexOfPaymentOfferTitle = _cursor.getColumnIndexOrThrow("paymentOfferTitle");
          final int _cursorIndexOfPaymentOfferType = _cursor.getColumnIndexOrThrow("paymentOfferType");
          final int _cursorIndexOfChangeOfferValue = _cursor.getColumnIndexOrThrow("changeOfferValue");
          final int _cursorIndexOfChangeOfferTitle = _cursor.getColumnIndexOrThrow("changeOfferTitle");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAdditionalInfo = _cursor.getColumnIndexOrThrow("additionalInfo");
          final OfferEntity _result;
          // Zero active rows give null, for example right after deactivateAllOffers or
          // deleteOfferData commits.
          if(_cursor.moveToFirst()) {
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final int _tmpIsActive;
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result = new OfferEntity(_tmpType,_tmpIsActive,_tmpOfferId,_tmpTitle,_tmpDesc);
            final int _tmpItemType;
            _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
            _result.setItemType(_tmpItemType);
            final String _tmpPaymentOfferValue;
            _tmpPaymentOfferValue = _cursor.getString(_cursorIndexOfPaymentOfferValue);
            _result.setPaymentOfferValue(_tmpPaymentOfferValue);
            final String _tmpPaymentOfferTitle;
            _tmpPaymentOfferTitle = _cursor.getString(_cursorIndexOfPaymentOfferTitle);
            _result.setPaymentOfferTitle(_tmpPaymentOfferTitle);
            final int _tmpPaymentOfferType;
            _tmpPaymentOfferType = _cursor.getInt(_cursorIndexOfPaymentOfferType);
            _result.setPaymentOfferType(_tmpPaymentOfferType);
            final String _tmpChangeOfferValue;
            _tmpChangeOfferValue = _cursor.getString(_cursorIndexOfChangeOfferValue);
            _result.setChangeOfferValue(_tmpChangeOfferValue);
            final String _tmpChangeOfferTitle;
            _tmpChangeOfferTitle = _cursor.getString(_cursorIndexOfChangeOfferTitle);
            _result.setChangeOfferTitle(_tmpChangeOfferTitle);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _result.setImg(_tmpImg);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _result.setCategoryName(_tmpCategoryName);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _result.setCurrency(_tmpCurrency);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final String _tmpAdditionalInfo;
            _tmpAdditionalInfo = _cursor.getString(_cursorIndexOfAdditionalInfo);
            _result.setAdditionalInfo(_tmpAdditionalInfo);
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

  @Override
  public Integer isActive(String offerId) {
    // Reads a single column, so index 0 in the cursor below refers to isActive.
    final String _sql = "SELECT isActive FROM offer WHERE offerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (offerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, offerId);
    }
    // The query runs at once on the calling thread and is not observed, so later changes are not
    // reported to the caller.
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      // Returns null both when no row has this id and when the stored value is NULL. Null
      // therefore differs from an inactive offer, which returns 0.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used once, so it goes back to the pool right after the cursor closes.
      // The LiveData loaders instead hold theirs until finalization.
      _statement.release();
    }
  }
}
