/*
 * Stores and reads catalogue rows of the SQLite table service through Room, turning each row into
 * a ServiceEntity of 24 columns, 17 text and 7 integer. Writes run through one insertion adapter
 * or one of four shared statements, each inside its own transaction that commits only when the
 * statement returns without throwing. Reads return LiveData whose value is computed off the
 * caller's thread. The first computation registers a weak observer on the service table. After
 * that, every committed write to that table makes each LiveData rerun its query and rebuild fresh
 * entities from a cursor: at once if it is observed, or else when it next becomes active. All
 * methods share the single RoomDatabase given to the constructor.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ServiceDao_Impl implements ServiceDao {
  /**
   * The database that every statement, query and transaction in this class runs against; it also
   * owns the invalidation tracker that the LiveData readers register with.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole ServiceEntity objects; its query and its bind method together define how entity
   * getters map onto the 24 placeholders.
   */
  private final EntityInsertionAdapter __insertionAdapterOfServiceEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands the same compiled statement out on
   * acquire while no other call holds it; a concurrent caller gets a fresh one instead. Every
   * caller must release what it acquired, which the finally blocks below do.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteServiceData;

  /**
   * Backs insertActiveServices; its SQL is an UPDATE, so it only flags rows that already exist and
   * never adds one.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertActiveServices;

  /**
   * Backs controllService, the one statement here that writes a caller-chosen isActivated value
   * rather than a fixed 1.
   */
  private final SharedSQLiteStatement __preparedStmtOfControllService;

  /**
   * Backs activateService, which binds its two ids as text rather than as integers.
   */
  private final SharedSQLiteStatement __preparedStmtOfActivateService;

  /**
   * Builds the adapter and statements without touching the database; each SQL string is compiled
   * lazily on its first acquire, so an error in one surfaces only when its method is first called.
   */
  public ServiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // insert(Iterable) acquires this statement, binds and executes it once per entity, then
    // releases it; it opens no transaction of its own, which is why insertServices wraps the call
    // in one.
    this.__insertionAdapterOfServiceEntity = new EntityInsertionAdapter<ServiceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with a uniqueness constraint of the table, such
        // as its primary key, deletes the old row and takes its place instead of failing the
        // insert. The backticks quote every column name, which desc needs because DESC is an SQL
        // keyword. Placeholder positions 1 to 24 follow this column list exactly, so adding or
        // reordering a column means changing bind to match.
        return "INSERT OR REPLACE INTO `service`(`offerId`,`title`,`campaignId`,`bundleId`,`act`,`deact`,`categoryName`,`subCategoryName`,`systemName`,`cost`,`desc`,`unit`,`subscriptionFeeValue`,`subscriptionFeeDesc`,`subscriptionFeeTitle`,`currency`,`img`,`name`,`isActivated`,`state`,`amount`,`amountTitle`,`packetLimit`,`packetLimitTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceEntity value) {
        // A text field whose getter returns null is bound as SQL NULL, since bindString does not
        // accept null; the same two-way choice repeats for every string column below.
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
        // The seven integer fields, campaignId, bundleId, act, deact, isActivated, state and
        // amount, are bound as 64-bit integers with no null branch, so this path never stores NULL
        // in them.
        stmt.bindLong(3, value.getCampaignId());
        stmt.bindLong(4, value.getBundleId());
        stmt.bindLong(5, value.getAct());
        stmt.bindLong(6, value.getDeact());
        if (value.getCategoryName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryName());
        }
        if (value.getSubCategoryName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubCategoryName());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSystemName());
        }
        if (value.getCost() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCost());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDesc());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUnit());
        }
        if (value.getSubscriptionFeeValue() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubscriptionFeeValue());
        }
        if (value.getSubscriptionFeeDesc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubscriptionFeeDesc());
        }
        if (value.getSubscriptionFeeTitle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSubscriptionFeeTitle());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCurrency());
        }
        if (value.getImg() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImg());
        }
        if (value.getName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getName());
        }
        // isActivated is written from the entity as given, so a bulk insert that replaces an
        // existing row also replaces any flag that the update methods set on it earlier.
        stmt.bindLong(19, value.getIsActivated());
        // state is a separate column from isActivated; none of the update methods in this class
        // change state, only the insert does.
        stmt.bindLong(20, value.getState());
        stmt.bindLong(21, value.getAmount());
        if (value.getAmountTitle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAmountTitle());
        }
        if (value.getPacketLimit() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPacketLimit());
        }
        if (value.getPacketLimitTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPacketLimitTime());
        }
      }
    };
    // Has no WHERE clause, so it removes every row; on an empty table it simply affects zero rows.
    this.__preparedStmtOfDeleteServiceData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM service";
      }
    };
    // Sets the flag to 1 on each row that matches both ids at once; zero matches is not an error.
    this.__preparedStmtOfInsertActiveServices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE service SET isActivated=1 WHERE bundleId=? AND campaignId=?";
      }
    };
    // Placeholder 1 is the new flag and placeholders 2 and 3 are the ids, which is the order
    // controllService binds them in.
    this.__preparedStmtOfControllService = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE service SET isActivated = ? WHERE bundleId = ? AND campaignId = ?";
      }
    };
    // Kept as its own shared instance even though its SQL has the same effect as the
    // insertActiveServices statement, so the two methods never contend for one compiled statement.
    this.__preparedStmtOfActivateService = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching rows get isActivated 1, as insertActiveServices gives them. Only controllService
        // writes other values.
        return "UPDATE service SET isActivated=1 WHERE bundleId = ? AND campaignId = ?";
      }
    };
  }

  /**
   * Writes the whole list in one transaction, so either every entity is stored or, if any insert
   * throws, none is: endTransaction rolls back when setTransactionSuccessful was not reached. An
   * empty list commits a transaction that changes nothing.
   */
  @Override
  public void insertServices(List<ServiceEntity> services) {
    // Opening the transaction here gives one commit for the whole list instead of SQLite's
    // implicit commit after each single insert.
    __db.beginTransaction();
    try {
      __insertionAdapterOfServiceEntity.insert(services);
      // Reached only if every insert returned normally; it only marks the transaction for commit,
      // and the commit itself happens in endTransaction.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, committing or rolling back; any exception from the inserts still
      // propagates to the caller afterwards.
      __db.endTransaction();
    }
  }

  /**
   * Clears the table inside a transaction. After the commit, every observed LiveData from this
   * class recomputes: the list readers yield empty lists and loadServiceData yields null.
   */
  @Override
  public void deleteServiceData() {
    // The statement is acquired before the transaction starts and released only after it ends, so
    // this call owns it for the whole transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteServiceData.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in the finally after endTransaction, so the shared statement goes back to
      // its holder even when the delete throws.
      __preparedStmtOfDeleteServiceData.release(_stmt);
    }
  }

  /**
   * Flags existing rows that match both integer ids; it creates no rows and touches none when
   * nothing matches. Example: with rows (bundleId 7, campaignId 3) and (7, 4), calling with 7 and
   * 3 sets isActivated to 1 on the first row only.
   */
  @Override
  public void insertActiveServices(int bundleId, int campaignId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertActiveServices.acquire();
    __db.beginTransaction();
    try {
      // Positions follow the SQL text, bundleId first and campaignId second; swapping them would
      // silently match a different pair.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, bundleId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, campaignId);
      // The changed-row count is dropped, so a caller cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertActiveServices.release(_stmt);
    }
  }

  /**
   * Writes the caller's state value into isActivated for the matching pair, whatever that value
   * is. It therefore covers both the 1 that insertActiveServices and activateService write and 0.
   * Here both ids are bound as text, whereas insertActiveServices binds them as integers.
   */
  @Override
  public void controllService(int state, String bundleId, String campaignId) {
    // Example: state 0 with ids "7" and "3" clears the flag of the matching row, after which
    // loadActiveServiceData no longer lists it; state 1 lists it again. Any other int is stored as
    // given, and that query leaves such a row out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfControllService.acquire();
    __db.beginTransaction();
    try {
      // The flag is bound first because it fills placeholder 1 in SET isActivated = ?; the ids
      // fill the WHERE placeholders 2 and 3.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      // A null id is bound as SQL NULL, and NULL compared with = is never true in SQL, so a null
      // id updates no rows.
      if (bundleId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bundleId);
      }
      _argIndex = 3;
      if (campaignId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, campaignId);
      }
      // Runs inside the transaction opened above; if it throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the change back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The statement is released on every path, so the next call can reuse the compiled instance.
      __db.endTransaction();
      __preparedStmtOfControllService.release(_stmt);
    }
  }

  /**
   * The statement behind this method writes isActivated=1 for the rows matching bundleId and
   * campaignId. It never sets 0.
   */
  @Override
  public void activateService(String bundleId, String campaignId) {
    // Uses the same acquire, transaction and release order as controllService, with only the two
    // id placeholders to fill. Example: ids "7" and "3" set the flag of that row to 1, and a
    // second identical call leaves it at 1.
    final SupportSQLiteStatement _stmt = __preparedStmtOfActivateService.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As in controllService, a null id binds NULL and matches no row, so the call then changes
      // nothing.
      if (bundleId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, bundleId);
      }
      _argIndex = 2;
      if (campaignId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, campaignId);
      }
      // The flag value is fixed in the SQL itself, so nothing but the two ids is bound before
      // executing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfActivateService.release(_stmt);
    }
  }

  /**
   * Returns one row for each distinct subCategoryName text, plus every row whose subCategoryName
   * is the text 'null', and recomputes after each commit that touches service.
   */
  @Override
  public LiveData<List<ServiceEntity>> loadAllServices() {
    // Here 'null' is a quoted four-letter string, not SQL NULL. A row holding SQL NULL in
    // subCategoryName passes neither comparison, since both != and = yield NULL against it, so it
    // appears in neither half. With SELECT * and GROUP BY, SQLite fills the other columns from one
    // row of each group without choosing a particular one. Example: subcategories "x", "x", "y",
    // "null", "null" give one "x" row, one "y" row and both "null" rows. UNION also drops any rows
    // that are identical in every column.
    final String _sql = "SELECT * FROM service WHERE subCategoryName != 'null' GROUP BY subCategoryName UNION SELECT * FROM service WHERE subCategoryName = 'null'";
    // The query takes no arguments, so no placeholders are reserved; the pooled query object stays
    // held by this LiveData until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute off the main thread when the LiveData first becomes active
    // and again after each invalidate; getLiveData at the end hands out only the LiveData side.
    return new ComputableLiveData<List<ServiceEntity>>() {
      // Created lazily in the first compute and kept in this field because the tracker holds it
      // only weakly; this field keeps it alive for as long as this object lives.
      private Observer _observer;

      @Override
      protected List<ServiceEntity> compute() {
        // The null check makes the observer register just once, however many times compute reruns.
        if (_observer == null) {
          _observer = new Observer("service") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate only marks the value as stale and schedules compute; the new list
              // reaches observers later through the LiveData.
              invalidate();
            }
          };
          // The observer names only the table service, so writes to other tables never cause a
          // recompute here.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the bound query on each compute and reads the whole current result set.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per compute, not once per row, so the
          // column order of SELECT * does not matter; a missing column throws
          // IllegalArgumentException and no list is produced.
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          // Sized to the row count up front; an empty result yields an empty list, never null.
          final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // the loop body never runs on an empty result.
          while(_cursor.moveToNext()) {
            final ServiceEntity _item;
            _item = new ServiceEntity();
            final String _tmpOfferId;
            // Each column is read with getString or getInt to match the setter's type and copied
            // into a fresh entity, so no entity is shared between rows or between recomputes.
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _item.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _item.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _item.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _item.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _item.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _item.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _item.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _item.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _item.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _item.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _item.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _item.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _item.setPacketLimitTime(_tmpPacketLimitTime);
            _result.add(_item);
          }
          // A new list is built on every compute, so observers receive a different object after
          // each change.
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a setter throws.
          _cursor.close();
        }
      }

      // Releases the pooled RoomSQLiteQuery only when this object is garbage collected; until then
      // every compute reuses the same query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns the first row whose offerId equals the argument, or a null value when there is none.
   */
  @Override
  public LiveData<ServiceEntity> loadServiceData(String offerId) {
    final String _sql = "select * from service where offerId = ? ";
    // One placeholder is reserved for offerId; it is bound once here, so every recompute looks up
    // the same offer and a different offer needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null offerId binds SQL NULL, which the = in the query never matches, so the LiveData then
    // always holds null.
    if (offerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, offerId);
    }
    // Uses the same recompute-on-change scheme as the list readers, but its value is a single
    // entity or null.
    return new ComputableLiveData<ServiceEntity>() {
      private Observer _observer;

      @Override
      protected ServiceEntity compute() {
        if (_observer == null) {
          _observer = new Observer("service") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Because the query reruns after each change, deleting the row turns the value to null,
        // and a later insert with the same offerId makes it non-null again.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          final ServiceEntity _result;
          // Only the first row is read; if several rows share this offerId, which one comes first
          // is up to SQLite, since the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            _result = new ServiceEntity();
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _result.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _result.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _result.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _result.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _result.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _result.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _result.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _result.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _result.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _result.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _result.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _result.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _result.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _result.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _result.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _result.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _result.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _result.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _result.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _result.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _result.setPacketLimitTime(_tmpPacketLimitTime);
          } else {
            // No matching row gives a null value rather than an exception, so observers must
            // handle null.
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

  /**
   * Returns every row that matches both the subcategory and the category text; a null for either
   * argument matches nothing.
   */
  @Override
  public LiveData<List<ServiceEntity>> loadServiceByCategoryNameAndSubCategoryName(
      String categoryName, String subcategoryName) {
    // The subcategory placeholder comes first in this SQL, although the method takes categoryName
    // first, so the bindings below cross over. Example: categoryName "A" and subcategoryName "B"
    // bind "B" at position 1 and "A" at position 2, which selects rows with subCategoryName B and
    // categoryName A.
    final String _sql = "SELECT * FROM service WHERE subCategoryName =? AND categoryName= ?";
    // Two placeholders are reserved, and both are bound before the LiveData exists; changing the
    // filter needs a new call and a new LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subcategoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subcategoryName);
    }
    _argIndex = 2;
    // Position 2 takes the method's first parameter, categoryName, matching the second placeholder
    // in the SQL.
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    // This query has no GROUP BY, so unlike loadAllServices it returns every row that shares a
    // subCategoryName.
    return new ComputableLiveData<List<ServiceEntity>>() {
      private Observer _observer;

      @Override
      protected List<ServiceEntity> compute() {
        if (_observer == null) {
          _observer = new Observer("service") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute triggered by a write to service reruns the query with the same two bound
        // values.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServiceEntity _item;
            _item = new ServiceEntity();
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _item.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _item.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _item.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _item.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _item.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _item.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _item.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _item.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _item.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _item.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _item.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _item.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _item.setPacketLimitTime(_tmpPacketLimitTime);
            _result.add(_item);
          }
          // When no row matches both names, observers receive an empty list, not null.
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

  /**
   * Returns every row of the given category with no grouping; a null category binds NULL and
   * returns an empty list.
   */
  @Override
  public LiveData<List<ServiceEntity>> loadServices(String categoryName) {
    // Text equality uses SQLite's default BINARY collation unless the column declares another, in
    // which case "a" and "A" would not match each other.
    final String _sql = "select * from service where categoryName = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once here, so this LiveData stays tied to one category for its whole
    // lifetime.
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    return new ComputableLiveData<List<ServiceEntity>>() {
      private Observer _observer;

      @Override
      protected List<ServiceEntity> compute() {
        if (_observer == null) {
          _observer = new Observer("service") {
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
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          // Row order in the list follows the cursor, which is not fixed, as the query has no
          // ORDER BY.
          final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServiceEntity _item;
            _item = new ServiceEntity();
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _item.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _item.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _item.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _item.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _item.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _item.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _item.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _item.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _item.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _item.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _item.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _item.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _item.setPacketLimitTime(_tmpPacketLimitTime);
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

  /**
   * Runs exactly the same SQL as loadAllServices, so both yield equal lists for the same table
   * contents; each call still creates its own query object and observer.
   */
  @Override
  public LiveData<List<ServiceEntity>> loadDifferentServices() {
    final String _sql = "SELECT * FROM service WHERE subCategoryName != 'null' GROUP BY subCategoryName UNION SELECT * FROM service WHERE subCategoryName = 'null'";
    // Each call takes its own query from the pool, so holding both this LiveData and the one from
    // loadAllServices keeps two queries out of the pool until both are collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ServiceEntity>>() {
      private Observer _observer;

      @Override
      protected List<ServiceEntity> compute() {
        if (_observer == null) {
          _observer = new Observer("service") {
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
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServiceEntity _item;
            _item = new ServiceEntity();
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _item.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _item.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _item.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _item.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _item.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _item.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _item.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _item.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _item.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _item.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _item.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _item.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _item.setPacketLimitTime(_tmpPacketLimitTime);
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

  /**
   * Lists one row per distinct subCategoryName among the rows of one systemName. Example: rows
   * with systemName "s" and subcategories "x", "x", "y" give two rows, an "x" row picked by SQLite
   * and the "y" row; rows with systemName "t" are never included.
   */
  @Override
  public LiveData<List<ServiceEntity>> loadListPacketServicesBySystemName(String systemName) {
    // Unlike loadAllServices, rows whose subCategoryName is the text 'null' are not added back,
    // and rows holding SQL NULL there are dropped too, since != against NULL is never true.
    final String _sql = "SELECT * FROM service WHERE subCategoryName != 'null' and systemName=? GROUP BY subCategoryName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null systemName binds NULL, and the = comparison then matches nothing, so the list is
    // empty.
    if (systemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, systemName);
    }
    return new ComputableLiveData<List<ServiceEntity>>() {
      private Observer _observer;

      @Override
      protected List<ServiceEntity> compute() {
        if (_observer == null) {
          _observer = new Observer("service") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Rows come back in whatever order SQLite's grouping yields, as the query has no ORDER BY.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOfferId = _cursor.getColumnIndexOrThrow("offerId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServiceEntity _item;
            _item = new ServiceEntity();
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _item.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _item.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _item.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _item.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _item.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _item.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _item.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _item.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _item.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _item.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _item.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _item.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _item.setPacketLimitTime(_tmpPacketLimitTime);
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

  /**
   * Lists rows whose isActivated is exactly 1, as set by insertActiveServices, activateService or
   * controllService with state 1.
   */
  @Override
  public LiveData<List<ServiceEntity>> loadActiveServiceData() {
    final String _sql = "SELECT * FROM service WHERE isActivated=1";
    // No placeholders are reserved, so this one query object serves every recompute unchanged.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ServiceEntity>>() {
      private Observer _observer;

      @Override
      protected List<ServiceEntity> compute() {
        // The observer covers the whole service table, so a bulk insert or a delete also
        // recomputes this list, not only the flag updates.
        if (_observer == null) {
          _observer = new Observer("service") {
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
          final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
          final int _cursorIndexOfBundleId = _cursor.getColumnIndexOrThrow("bundleId");
          final int _cursorIndexOfAct = _cursor.getColumnIndexOrThrow("act");
          final int _cursorIndexOfDeact = _cursor.getColumnIndexOrThrow("deact");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
          final int _cursorIndexOfSubCategoryName = _cursor.getColumnIndexOrThrow("subCategoryName");
          final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
          final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
          final int _cursorIndexOfSubscriptionFeeValue = _cursor.getColumnIndexOrThrow("subscriptionFeeValue");
          final int _cursorIndexOfSubscriptionFeeDesc = _cursor.getColumnIndexOrThrow("subscriptionFeeDesc");
          final int _cursorIndexOfSubscriptionFeeTitle = _cursor.getColumnIndexOrThrow("subscriptionFeeTitle");
          final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("currency");
          final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsActivated = _cursor.getColumnIndexOrThrow("isActivated");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfAmountTitle = _cursor.getColumnIndexOrThrow("amountTitle");
          final int _cursorIndexOfPacketLimit = _cursor.getColumnIndexOrThrow("packetLimit");
          final int _cursorIndexOfPacketLimitTime = _cursor.getColumnIndexOrThrow("packetLimitTime");
          // Only rows stored with flag 1 reach this list, so every entity built here carries
          // isActivated 1.
          final List<ServiceEntity> _result = new ArrayList<ServiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServiceEntity _item;
            _item = new ServiceEntity();
            final String _tmpOfferId;
            _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            _item.setOfferId(_tmpOfferId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpCampaignId;
            _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
            _item.setCampaignId(_tmpCampaignId);
            final int _tmpBundleId;
            _tmpBundleId = _cursor.getInt(_cursorIndexOfBundleId);
            _item.setBundleId(_tmpBundleId);
            final int _tmpAct;
            _tmpAct = _cursor.getInt(_cursorIndexOfAct);
            _item.setAct(_tmpAct);
            final int _tmpDeact;
            _tmpDeact = _cursor.getInt(_cursorIndexOfDeact);
            _item.setDeact(_tmpDeact);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final String _tmpSubCategoryName;
            _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
            _item.setSubCategoryName(_tmpSubCategoryName);
            final String _tmpSystemName;
            _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            _item.setSystemName(_tmpSystemName);
            final String _tmpCost;
            _tmpCost = _cursor.getString(_cursorIndexOfCost);
            _item.setCost(_tmpCost);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _item.setUnit(_tmpUnit);
            final String _tmpSubscriptionFeeValue;
            _tmpSubscriptionFeeValue = _cursor.getString(_cursorIndexOfSubscriptionFeeValue);
            _item.setSubscriptionFeeValue(_tmpSubscriptionFeeValue);
            final String _tmpSubscriptionFeeDesc;
            _tmpSubscriptionFeeDesc = _cursor.getString(_cursorIndexOfSubscriptionFeeDesc);
            _item.setSubscriptionFeeDesc(_tmpSubscriptionFeeDesc);
            final String _tmpSubscriptionFeeTitle;
            _tmpSubscriptionFeeTitle = _cursor.getString(_cursorIndexOfSubscriptionFeeTitle);
            _item.setSubscriptionFeeTitle(_tmpSubscriptionFeeTitle);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _item.setCurrency(_tmpCurrency);
            final String _tmpImg;
            _tmpImg = _cursor.getString(_cursorIndexOfImg);
            _item.setImg(_tmpImg);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpIsActivated;
            _tmpIsActivated = _cursor.getInt(_cursorIndexOfIsActivated);
            _item.setIsActivated(_tmpIsActivated);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpAmountTitle;
            _tmpAmountTitle = _cursor.getString(_cursorIndexOfAmountTitle);
            _item.setAmountTitle(_tmpAmountTitle);
            final String _tmpPacketLimit;
            _tmpPacketLimit = _cursor.getString(_cursorIndexOfPacketLimit);
            _item.setPacketLimit(_tmpPacketLimit);
            final String _tmpPacketLimitTime;
            _tmpPacketLimitTime = _cursor.getString(_cursorIndexOfPacketLimitTime);
            _item.setPacketLimitTime(_tmpPacketLimitTime);
            _result.add(_item);
          }
          // A change of flag made through controllService, activateService or insertActiveServices
          // reaches observers as a new list returned from here.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is given back only on garbage collection, so a dropped LiveData keeps it
      // until the collector runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
