/*
 * Defines the concrete Room database behind AppDatabase. It supplies the SQLite schema of sixteen
 * tables plus Room's master table, and drops, validates and clears those tables. createOpenHelper
 * wraps the schema in a RoomOpenHelper delegate that Room drives on create, open and upgrade.
 * createInvalidationTracker tells Room which tables to watch for change notifications. Each DAO
 * getter lazily builds one implementation object bound to this database and caches it in a
 * volatile field under double-checked locking. clearAllTables empties every table in one
 * transaction while keeping the schema.
 */
package com.velrano.smartlab.ucellb2c.livedata.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.velrano.smartlab.ucellb2c.livedata.db.dao.BalanceDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.BalanceDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.BalancesItemDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.BalancesItemDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.ChargesDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.ChargesDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.DataDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.DataDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.FieldDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.FieldDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.HelloDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.HelloDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.NewsDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.NewsDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.NumberDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.NumberDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.OfferDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.OfferDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.PhrasesDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.PhrasesDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.RefillDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.RefillDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.ServiceDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.ServiceDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.SubscriberInfoDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.SubscriberInfoDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TabDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TabDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TicketCategoryDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TicketCategoryDao_Impl;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TicketDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TicketDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds one cached DAO per table group, plus the schema callbacks. Table names in createAllTables,
 * dropAllTables, validateMigration, createInvalidationTracker and clearAllTables have to stay in
 * step by hand; a table missing from one list is left out of that step.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Like every DAO field below, this starts null and is set once by its getter. volatile makes a
   * fully built instance written inside the synchronized block visible to threads that read the
   * field without taking the lock.
   */
  private volatile SubscriberInfoDao _subscriberInfoDao;

  private volatile ServiceDao _serviceDao;

  private volatile FieldDao _fieldDao;

  private volatile OfferDao _offerDao;

  private volatile TabDao _tabDao;

  private volatile BalanceDao _balanceDao;

  private volatile BalancesItemDao _balancesItemDao;

  private volatile NewsDao _newsDao;

  private volatile HelloDao _helloDao;

  private volatile DataDao _dataDao;

  private volatile NumberDao _numberDao;

  private volatile TicketDao _ticketDao;

  private volatile TicketCategoryDao _ticketCategoryDao;

  private volatile PhrasesDao _phrasesDao;

  private volatile ChargesDao _chargesDao;

  private volatile RefillDao _refillDao;

  /**
   * Builds the open helper that Room uses for every connection. The RoomOpenHelper callback
   * decides whether to create, migrate or only check the schema, and the factory from the
   * configuration turns it into the actual helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version handed to SQLite. When the file on disk is older, the open helper
    // runs the registered migrations and then calls validateMigration. If no migration path is
    // found and destructive fallback is allowed, it calls dropAllTables and then createAllTables
    // instead.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // subscriber_info is keyed on the phone text, so writing a second row with the same phone
        // hits the primary key rather than adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber_info` (`phone` TEXT NOT NULL, `status` INTEGER NOT NULL, `name` TEXT, `passport` TEXT, `statusMessage` TEXT, `saleDate` TEXT, `agreementNumber` TEXT, PRIMARY KEY(`phone`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `service` (`offerId` TEXT NOT NULL, `title` TEXT, `campaignId` INTEGER NOT NULL, `bundleId` INTEGER NOT NULL, `act` INTEGER NOT NULL, `deact` INTEGER NOT NULL, `categoryName` TEXT, `subCategoryName` TEXT, `systemName` TEXT, `cost` TEXT, `desc` TEXT, `unit` TEXT, `subscriptionFeeValue` TEXT, `subscriptionFeeDesc` TEXT, `subscriptionFeeTitle` TEXT, `currency` TEXT, `img` TEXT, `name` TEXT, `isActivated` INTEGER NOT NULL, `state` INTEGER NOT NULL, `amount` INTEGER NOT NULL, `amountTitle` TEXT, `packetLimit` TEXT, `packetLimitTime` TEXT, PRIMARY KEY(`offerId`))");
        // The field rows point at service by offerId with ON DELETE CASCADE, so deleting a service
        // row also deletes its field rows. This only happens while foreign key enforcement is on,
        // which onOpen arranges. offerId is nullable, and a row with a null offerId is not tied to
        // any service.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `field` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `value` TEXT, `type` TEXT, `offerId` TEXT, FOREIGN KEY(`offerId`) REFERENCES `service`(`offerId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index covers the child column of the foreign key, so a cascade from service can find
        // matching field rows without a full scan. Unlike the tables, this statement has no IF NOT
        // EXISTS, so this step expects the index to be absent, as on a fresh or just-dropped
        // database.
        _db.execSQL("CREATE  INDEX `index_field_offerId` ON `field` (`offerId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offer` (`offerId` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `itemType` INTEGER NOT NULL, `paymentOfferValue` TEXT, `paymentOfferTitle` TEXT, `paymentOfferType` INTEGER NOT NULL, `changeOfferValue` TEXT, `changeOfferTitle` TEXT, `img` TEXT, `categoryName` TEXT, `currency` TEXT, `isActive` INTEGER NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `additionalInfo` TEXT, PRIMARY KEY(`offerId`))");
        // Mirrors the field and service link: each tab row may reference an offer by offerId and
        // is deleted when that offer is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `value` TEXT, `desc` TEXT, `unit` TEXT, `offerId` TEXT, `tabsTitle` TEXT, FOREIGN KEY(`offerId`) REFERENCES `offer`(`offerId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_tab_offerId` ON `tab` (`offerId`)");
        // balance is keyed by name, and that name is the parent key that balances_item rows refer
        // to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `balance` (`name` TEXT NOT NULL, `total` TEXT, `unit` TEXT, PRIMARY KEY(`name`))");
        // A balances_item row is removed together with the balance row whose name it holds. Its
        // own id is autoincremented, so one balance name can own many items.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `balances_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `title` TEXT, `value` TEXT, `expiresIn` TEXT, `unit` TEXT, FOREIGN KEY(`name`) REFERENCES `balance`(`name`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_balances_item_name` ON `balances_item` (`name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `body` TEXT, `img` TEXT, PRIMARY KEY(`id`))");
        // With AUTOINCREMENT, SQLite never reuses an id of a deleted hello row. position is a
        // separate NOT NULL integer, so ordering does not depend on id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hello` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `title` TEXT, `body` TEXT, `type` TEXT, `img` TEXT, `lang` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))");
        // active is the only nullable INTEGER here, so a row can exist with no active value at
        // all. validateMigration checks for exactly this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `number` (`number` TEXT NOT NULL, `active` INTEGER, PRIMARY KEY(`number`))");
        // tid is supplied by the caller, not autoincremented. The mix of NOT NULL and nullable
        // INTEGER columns must match the Column entries for ticket in validateMigration, or a
        // migrated database is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket` (`tid` INTEGER NOT NULL, `ttitle` TEXT, `tcat` TEXT, `ttext` TEXT, `tdate` TEXT, `msisdn` TEXT, `lpDate` TEXT, `lpAgo` TEXT, `sbsReady` INTEGER, `empReady` INTEGER, `totalVis` INTEGER NOT NULL, `tstate` INTEGER NOT NULL, `lpAuthor` INTEGER NOT NULL, `lpAct` INTEGER NOT NULL, `tgroup` INTEGER NOT NULL, `writeable` INTEGER, `couldClaim` INTEGER, `couldAdd` INTEGER, `intro` TEXT, `tcloseDate` TEXT, `couldClose` INTEGER, `tnum` TEXT, `ttlintro` TEXT, PRIMARY KEY(`tid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_category` (`id` INTEGER NOT NULL, `title` TEXT, PRIMARY KEY(`id`))");
        // ticketId links a phrase to a ticket only by value. There is no foreign key, so deleting
        // a ticket leaves its phrases in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phrases` (`id` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `actId` INTEGER NOT NULL, `text` TEXT, `dateStr` TEXT, `authorStr` TEXT, `author` INTEGER NOT NULL, `sbsReady` INTEGER, `timeAgo` TEXT, `isDraft` INTEGER, PRIMARY KEY(`id`))");
        // charges is keyed by its type text, so there is at most one row per type. max is the only
        // REAL column in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `charges` (`type` TEXT NOT NULL, `title` TEXT, `value` TEXT, `count` INTEGER NOT NULL, `unit` TEXT, `max` REAL, `currency` TEXT, `background` INTEGER NOT NULL, `src` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `refill` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT, `date` TEXT)");
        // Room's own bookkeeping table. It is not part of dropAllTables, createInvalidationTracker
        // or clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one row. The stored hash
        // must equal the identity hash passed to RoomOpenHelper at the end of createOpenHelper; a
        // database holding a different value fails Room's integrity check on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d19cc8b67beacd7db45b5c14b4ce3032\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `subscriber_info`");
        _db.execSQL("DROP TABLE IF EXISTS `service`");
        _db.execSQL("DROP TABLE IF EXISTS `field`");
        _db.execSQL("DROP TABLE IF EXISTS `offer`");
        _db.execSQL("DROP TABLE IF EXISTS `tab`");
        _db.execSQL("DROP TABLE IF EXISTS `balance`");
        _db.execSQL("DROP TABLE IF EXISTS `balances_item`");
        _db.execSQL("DROP TABLE IF EXISTS `news`");
        _db.execSQL("DROP TABLE IF EXISTS `hello`");
        _db.execSQL("DROP TABLE IF EXISTS `data`");
        _db.execSQL("DROP TABLE IF EXISTS `number`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket_category`");
        _db.execSQL("DROP TABLE IF EXISTS `phrases`");
        _db.execSQL("DROP TABLE IF EXISTS `charges`");
        _db.execSQL("DROP TABLE IF EXISTS `refill`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in mDatabase for RoomDatabase to use.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker. It runs before the user callbacks, so tracking is active by
        // the time they see the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map's initial capacity is the column count, 7 here. The map is keyed by column name,
        // so the order of put calls does not matter.
        final HashMap<String, TableInfo.Column> _columnsSubscriberInfo = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are name, SQLite type affinity, notNull, and position in the
        // primary key. phone is TEXT, NOT NULL and the first primary key column (1). Columns
        // outside the key use 0, as status does on the next line.
        _columnsSubscriberInfo.put("phone", new TableInfo.Column("phone", "TEXT", true, 1));
        _columnsSubscriberInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsSubscriberInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSubscriberInfo.put("passport", new TableInfo.Column("passport", "TEXT", false, 0));
        _columnsSubscriberInfo.put("statusMessage", new TableInfo.Column("statusMessage", "TEXT", false, 0));
        _columnsSubscriberInfo.put("saleDate", new TableInfo.Column("saleDate", "TEXT", false, 0));
        _columnsSubscriberInfo.put("agreementNumber", new TableInfo.Column("agreementNumber", "TEXT", false, 0));
        // Empty sets state that subscriber_info is expected to have no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriberInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriberInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriberInfo = new TableInfo("subscriber_info", _columnsSubscriberInfo, _foreignKeysSubscriberInfo, _indicesSubscriberInfo);
        final TableInfo _existingSubscriberInfo = TableInfo.read(_db, "subscriber_info");
        // TableInfo.equals compares the table name, the columns and the constraint sets. A column
        // that a migration made nullable when it should be NOT NULL therefore fails here.
        if (! _infoSubscriberInfo.equals(_existingSubscriberInfo)) {
          throw new IllegalStateException("Migration didn't properly handle subscriber_info(com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity).\n"
                  + " Expected:\n" + _infoSubscriberInfo + "\n"
                  + " Found:\n" + _existingSubscriberInfo);
        }
        // service has 24 columns, all keyed on the single primary key offerId. The NOT NULL flags
        // must match the CREATE statement, for example true for campaignId and false for title.
        final HashMap<String, TableInfo.Column> _columnsService = new HashMap<String, TableInfo.Column>(24);
        _columnsService.put("offerId", new TableInfo.Column("offerId", "TEXT", true, 1));
        _columnsService.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsService.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 0));
        _columnsService.put("bundleId", new TableInfo.Column("bundleId", "INTEGER", true, 0));
        _columnsService.put("act", new TableInfo.Column("act", "INTEGER", true, 0));
        _columnsService.put("deact", new TableInfo.Column("deact", "INTEGER", true, 0));
        _columnsService.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsService.put("subCategoryName", new TableInfo.Column("subCategoryName", "TEXT", false, 0));
        _columnsService.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0));
        _columnsService.put("cost", new TableInfo.Column("cost", "TEXT", false, 0));
        _columnsService.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsService.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        _columnsService.put("subscriptionFeeValue", new TableInfo.Column("subscriptionFeeValue", "TEXT", false, 0));
        _columnsService.put("subscriptionFeeDesc", new TableInfo.Column("subscriptionFeeDesc", "TEXT", false, 0));
        _columnsService.put("subscriptionFeeTitle", new TableInfo.Column("subscriptionFeeTitle", "TEXT", false, 0));
        _columnsService.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsService.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsService.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsService.put("isActivated", new TableInfo.Column("isActivated", "INTEGER", true, 0));
        _columnsService.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsService.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsService.put("amountTitle", new TableInfo.Column("amountTitle", "TEXT", false, 0));
        _columnsService.put("packetLimit", new TableInfo.Column("packetLimit", "TEXT", false, 0));
        _columnsService.put("packetLimitTime", new TableInfo.Column("packetLimitTime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysService = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesService = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoService = new TableInfo("service", _columnsService, _foreignKeysService, _indicesService);
        final TableInfo _existingService = TableInfo.read(_db, "service");
        if (! _infoService.equals(_existingService)) {
          throw new IllegalStateException("Migration didn't properly handle service(com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity).\n"
                  + " Expected:\n" + _infoService + "\n"
                  + " Found:\n" + _existingService);
        }
        // field is checked together with its foreign key and index, so a migration must recreate
        // both, not just the columns.
        final HashMap<String, TableInfo.Column> _columnsField = new HashMap<String, TableInfo.Column>(5);
        // id is the autoincrement primary key. TableInfo records it as a NOT NULL INTEGER at
        // primary key position 1, and the AUTOINCREMENT keyword itself does not appear in the
        // check.
        _columnsField.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsField.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsField.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsField.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsField.put("offerId", new TableInfo.Column("offerId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysField = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE
        // action, the child columns and the parent columns. Here field.offerId points at
        // service.offerId with CASCADE on delete and NO ACTION on update, matching the clause in
        // createAllTables.
        _foreignKeysField.add(new TableInfo.ForeignKey("service", "CASCADE", "NO ACTION", Arrays.asList("offerId"), Arrays.asList("offerId")));
        final HashSet<TableInfo.Index> _indicesField = new HashSet<TableInfo.Index>(1);
        // The index name has to be exactly index_field_offerId, as created in createAllTables.
        // false means the index is not unique, so many field rows may share one offerId.
        _indicesField.add(new TableInfo.Index("index_field_offerId", false, Arrays.asList("offerId")));
        final TableInfo _infoField = new TableInfo("field", _columnsField, _foreignKeysField, _indicesField);
        final TableInfo _existingField = TableInfo.read(_db, "field");
        if (! _infoField.equals(_existingField)) {
          throw new IllegalStateException("Migration didn't properly handle field(com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity).\n"
                  + " Expected:\n" + _infoField + "\n"
                  + " Found:\n" + _existingField);
        }
        // offer has 16 columns keyed on offerId. Its INTEGER columns itemType, paymentOfferType,
        // isActive, type and state are all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsOffer = new HashMap<String, TableInfo.Column>(16);
        _columnsOffer.put("offerId", new TableInfo.Column("offerId", "TEXT", true, 1));
        _columnsOffer.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsOffer.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsOffer.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0));
        _columnsOffer.put("paymentOfferValue", new TableInfo.Column("paymentOfferValue", "TEXT", false, 0));
        _columnsOffer.put("paymentOfferTitle", new TableInfo.Column("paymentOfferTitle", "TEXT", false, 0));
        _columnsOffer.put("paymentOfferType", new TableInfo.Column("paymentOfferType", "INTEGER", true, 0));
        _columnsOffer.put("changeOfferValue", new TableInfo.Column("changeOfferValue", "TEXT", false, 0));
        _columnsOffer.put("changeOfferTitle", new TableInfo.Column("changeOfferTitle", "TEXT", false, 0));
        _columnsOffer.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsOffer.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsOffer.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsOffer.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        _columnsOffer.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsOffer.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsOffer.put("additionalInfo", new TableInfo.Column("additionalInfo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOffer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOffer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOffer = new TableInfo("offer", _columnsOffer, _foreignKeysOffer, _indicesOffer);
        final TableInfo _existingOffer = TableInfo.read(_db, "offer");
        if (! _infoOffer.equals(_existingOffer)) {
          throw new IllegalStateException("Migration didn't properly handle offer(com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity).\n"
                  + " Expected:\n" + _infoOffer + "\n"
                  + " Found:\n" + _existingOffer);
        }
        // tab is checked the same way as field, but against offer rather than service.
        final HashMap<String, TableInfo.Column> _columnsTab = new HashMap<String, TableInfo.Column>(7);
        _columnsTab.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTab.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTab.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsTab.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsTab.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        _columnsTab.put("offerId", new TableInfo.Column("offerId", "TEXT", false, 0));
        _columnsTab.put("tabsTitle", new TableInfo.Column("tabsTitle", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTab = new HashSet<TableInfo.ForeignKey>(1);
        // A cascade from offer to tab rows, with NO ACTION on update, matching the tab CREATE
        // statement.
        _foreignKeysTab.add(new TableInfo.ForeignKey("offer", "CASCADE", "NO ACTION", Arrays.asList("offerId"), Arrays.asList("offerId")));
        final HashSet<TableInfo.Index> _indicesTab = new HashSet<TableInfo.Index>(1);
        // The expected name index_tab_offerId is non-unique, as created alongside the tab table.
        _indicesTab.add(new TableInfo.Index("index_tab_offerId", false, Arrays.asList("offerId")));
        final TableInfo _infoTab = new TableInfo("tab", _columnsTab, _foreignKeysTab, _indicesTab);
        final TableInfo _existingTab = TableInfo.read(_db, "tab");
        if (! _infoTab.equals(_existingTab)) {
          throw new IllegalStateException("Migration didn't properly handle tab(com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity).\n"
                  + " Expected:\n" + _infoTab + "\n"
                  + " Found:\n" + _existingTab);
        }
        // balance has three columns keyed on name, with no foreign keys or indices of its own.
        final HashMap<String, TableInfo.Column> _columnsBalance = new HashMap<String, TableInfo.Column>(3);
        _columnsBalance.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsBalance.put("total", new TableInfo.Column("total", "TEXT", false, 0));
        _columnsBalance.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBalance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBalance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBalance = new TableInfo("balance", _columnsBalance, _foreignKeysBalance, _indicesBalance);
        final TableInfo _existingBalance = TableInfo.read(_db, "balance");
        if (! _infoBalance.equals(_existingBalance)) {
          throw new IllegalStateException("Migration didn't properly handle balance(com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity).\n"
                  + " Expected:\n" + _infoBalance + "\n"
                  + " Found:\n" + _existingBalance);
        }
        // balances_item is checked with its foreign key to balance and its index on name.
        final HashMap<String, TableInfo.Column> _columnsBalancesItem = new HashMap<String, TableInfo.Column>(6);
        _columnsBalancesItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBalancesItem.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBalancesItem.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBalancesItem.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsBalancesItem.put("expiresIn", new TableInfo.Column("expiresIn", "TEXT", false, 0));
        _columnsBalancesItem.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBalancesItem = new HashSet<TableInfo.ForeignKey>(1);
        // The key columns here are name on both sides, not offerId. Deleting a balance cascades to
        // every item with the same name.
        _foreignKeysBalancesItem.add(new TableInfo.ForeignKey("balance", "CASCADE", "NO ACTION", Arrays.asList("name"), Arrays.asList("name")));
        final HashSet<TableInfo.Index> _indicesBalancesItem = new HashSet<TableInfo.Index>(1);
        // Matches index_balances_item_name from createAllTables. It is not unique, because several
        // items share one balance name.
        _indicesBalancesItem.add(new TableInfo.Index("index_balances_item_name", false, Arrays.asList("name")));
        final TableInfo _infoBalancesItem = new TableInfo("balances_item", _columnsBalancesItem, _foreignKeysBalancesItem, _indicesBalancesItem);
        final TableInfo _existingBalancesItem = TableInfo.read(_db, "balances_item");
        if (! _infoBalancesItem.equals(_existingBalancesItem)) {
          throw new IllegalStateException("Migration didn't properly handle balances_item(com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity).\n"
                  + " Expected:\n" + _infoBalancesItem + "\n"
                  + " Found:\n" + _existingBalancesItem);
        }
        // The news id is a caller-supplied INTEGER primary key with no autoincrement, so only id
        // is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(5);
        _columnsNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNews.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsNews.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsNews.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNews = new TableInfo("news", _columnsNews, _foreignKeysNews, _indicesNews);
        final TableInfo _existingNews = TableInfo.read(_db, "news");
        if (! _infoNews.equals(_existingNews)) {
          throw new IllegalStateException("Migration didn't properly handle news(com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        // hello has 7 columns. id and position are the only NOT NULL ones, and lang is a plain
        // nullable TEXT column.
        final HashMap<String, TableInfo.Column> _columnsHello = new HashMap<String, TableInfo.Column>(7);
        _columnsHello.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHello.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsHello.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHello.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsHello.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsHello.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsHello.put("lang", new TableInfo.Column("lang", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHello = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHello = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHello = new TableInfo("hello", _columnsHello, _foreignKeysHello, _indicesHello);
        final TableInfo _existingHello = TableInfo.read(_db, "hello");
        if (! _infoHello.equals(_existingHello)) {
          throw new IllegalStateException("Migration didn't properly handle hello(com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity).\n"
                  + " Expected:\n" + _infoHello + "\n"
                  + " Found:\n" + _existingHello);
        }
        // data is a two-column name/value table keyed on name.
        final HashMap<String, TableInfo.Column> _columnsData = new HashMap<String, TableInfo.Column>(2);
        _columnsData.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsData.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoData = new TableInfo("data", _columnsData, _foreignKeysData, _indicesData);
        final TableInfo _existingData = TableInfo.read(_db, "data");
        if (! _infoData.equals(_existingData)) {
          throw new IllegalStateException("Migration didn't properly handle data(com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity).\n"
                  + " Expected:\n" + _infoData + "\n"
                  + " Found:\n" + _existingData);
        }
        // number is keyed on the number text. active must read back as nullable INTEGER (notNull
        // false), as declared in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsNumber = new HashMap<String, TableInfo.Column>(2);
        _columnsNumber.put("number", new TableInfo.Column("number", "TEXT", true, 1));
        _columnsNumber.put("active", new TableInfo.Column("active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNumber = new TableInfo("number", _columnsNumber, _foreignKeysNumber, _indicesNumber);
        final TableInfo _existingNumber = TableInfo.read(_db, "number");
        if (! _infoNumber.equals(_existingNumber)) {
          throw new IllegalStateException("Migration didn't properly handle number(com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity).\n"
                  + " Expected:\n" + _infoNumber + "\n"
                  + " Found:\n" + _existingNumber);
        }
        // ticket has 23 columns keyed on tid. The nullable INTEGER columns (sbsReady, empReady,
        // writeable, couldClaim, couldAdd, couldClose) have to stay nullable after a migration, or
        // this check fails.
        final HashMap<String, TableInfo.Column> _columnsTicket = new HashMap<String, TableInfo.Column>(23);
        _columnsTicket.put("tid", new TableInfo.Column("tid", "INTEGER", true, 1));
        _columnsTicket.put("ttitle", new TableInfo.Column("ttitle", "TEXT", false, 0));
        _columnsTicket.put("tcat", new TableInfo.Column("tcat", "TEXT", false, 0));
        _columnsTicket.put("ttext", new TableInfo.Column("ttext", "TEXT", false, 0));
        _columnsTicket.put("tdate", new TableInfo.Column("tdate", "TEXT", false, 0));
        _columnsTicket.put("msisdn", new TableInfo.Column("msisdn", "TEXT", false, 0));
        _columnsTicket.put("lpDate", new TableInfo.Column("lpDate", "TEXT", false, 0));
        _columnsTicket.put("lpAgo", new TableInfo.Column("lpAgo", "TEXT", false, 0));
        _columnsTicket.put("sbsReady", new TableInfo.Column("sbsReady", "INTEGER", false, 0));
        _columnsTicket.put("empReady", new TableInfo.Column("empReady", "INTEGER", false, 0));
        _columnsTicket.put("totalVis", new TableInfo.Column("totalVis", "INTEGER", true, 0));
        _columnsTicket.put("tstate", new TableInfo.Column("tstate", "INTEGER", true, 0));
        _columnsTicket.put("lpAuthor", new TableInfo.Column("lpAuthor", "INTEGER", true, 0));
        _columnsTicket.put("lpAct", new TableInfo.Column("lpAct", "INTEGER", true, 0));
        _columnsTicket.put("tgroup", new TableInfo.Column("tgroup", "INTEGER", true, 0));
        _columnsTicket.put("writeable", new TableInfo.Column("writeable", "INTEGER", false, 0));
        _columnsTicket.put("couldClaim", new TableInfo.Column("couldClaim", "INTEGER", false, 0));
        _columnsTicket.put("couldAdd", new TableInfo.Column("couldAdd", "INTEGER", false, 0));
        _columnsTicket.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
        _columnsTicket.put("tcloseDate", new TableInfo.Column("tcloseDate", "TEXT", false, 0));
        _columnsTicket.put("couldClose", new TableInfo.Column("couldClose", "INTEGER", false, 0));
        _columnsTicket.put("tnum", new TableInfo.Column("tnum", "TEXT", false, 0));
        _columnsTicket.put("ttlintro", new TableInfo.Column("ttlintro", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicket = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicket = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicket = new TableInfo("ticket", _columnsTicket, _foreignKeysTicket, _indicesTicket);
        final TableInfo _existingTicket = TableInfo.read(_db, "ticket");
        if (! _infoTicket.equals(_existingTicket)) {
          throw new IllegalStateException("Migration didn't properly handle ticket(com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity).\n"
                  + " Expected:\n" + _infoTicket + "\n"
                  + " Found:\n" + _existingTicket);
        }
        // ticket_category has only an id primary key and a nullable title.
        final HashMap<String, TableInfo.Column> _columnsTicketCategory = new HashMap<String, TableInfo.Column>(2);
        _columnsTicketCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTicketCategory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicketCategory = new TableInfo("ticket_category", _columnsTicketCategory, _foreignKeysTicketCategory, _indicesTicketCategory);
        final TableInfo _existingTicketCategory = TableInfo.read(_db, "ticket_category");
        if (! _infoTicketCategory.equals(_existingTicketCategory)) {
          throw new IllegalStateException("Migration didn't properly handle ticket_category(com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity).\n"
                  + " Expected:\n" + _infoTicketCategory + "\n"
                  + " Found:\n" + _existingTicketCategory);
        }
        // phrases has 10 columns. ticketId and actId are NOT NULL INTEGERs, and the empty foreign
        // key set confirms that ticketId is not a declared reference to ticket.
        final HashMap<String, TableInfo.Column> _columnsPhrases = new HashMap<String, TableInfo.Column>(10);
        _columnsPhrases.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhrases.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", true, 0));
        _columnsPhrases.put("actId", new TableInfo.Column("actId", "INTEGER", true, 0));
        _columnsPhrases.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsPhrases.put("dateStr", new TableInfo.Column("dateStr", "TEXT", false, 0));
        _columnsPhrases.put("authorStr", new TableInfo.Column("authorStr", "TEXT", false, 0));
        // author is NOT NULL, while sbsReady and isDraft on the following lines are nullable; a
        // migration must keep this split.
        _columnsPhrases.put("author", new TableInfo.Column("author", "INTEGER", true, 0));
        _columnsPhrases.put("sbsReady", new TableInfo.Column("sbsReady", "INTEGER", false, 0));
        _columnsPhrases.put("timeAgo", new TableInfo.Column("timeAgo", "TEXT", false, 0));
        _columnsPhrases.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhrases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhrases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhrases = new TableInfo("phrases", _columnsPhrases, _foreignKeysPhrases, _indicesPhrases);
        final TableInfo _existingPhrases = TableInfo.read(_db, "phrases");
        if (! _infoPhrases.equals(_existingPhrases)) {
          throw new IllegalStateException("Migration didn't properly handle phrases(com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity).\n"
                  + " Expected:\n" + _infoPhrases + "\n"
                  + " Found:\n" + _existingPhrases);
        }
        // charges has 9 columns keyed on the type text. count, background and src are NOT NULL
        // INTEGERs.
        final HashMap<String, TableInfo.Column> _columnsCharges = new HashMap<String, TableInfo.Column>(9);
        _columnsCharges.put("type", new TableInfo.Column("type", "TEXT", true, 1));
        _columnsCharges.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCharges.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsCharges.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsCharges.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        // max is the schema's only REAL column and is nullable, so it must still read back as REAL
        // with notNull false after a migration.
        _columnsCharges.put("max", new TableInfo.Column("max", "REAL", false, 0));
        _columnsCharges.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsCharges.put("background", new TableInfo.Column("background", "INTEGER", true, 0));
        _columnsCharges.put("src", new TableInfo.Column("src", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCharges = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCharges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCharges = new TableInfo("charges", _columnsCharges, _foreignKeysCharges, _indicesCharges);
        final TableInfo _existingCharges = TableInfo.read(_db, "charges");
        if (! _infoCharges.equals(_existingCharges)) {
          throw new IllegalStateException("Migration didn't properly handle charges(com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity).\n"
                  + " Expected:\n" + _infoCharges + "\n"
                  + " Found:\n" + _existingCharges);
        }
        // refill is the last table checked. It has an autoincrement id and two nullable TEXT
        // columns.
        final HashMap<String, TableInfo.Column> _columnsRefill = new HashMap<String, TableInfo.Column>(3);
        _columnsRefill.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRefill.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRefill.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRefill = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRefill = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRefill = new TableInfo("refill", _columnsRefill, _foreignKeysRefill, _indicesRefill);
        final TableInfo _existingRefill = TableInfo.read(_db, "refill");
        if (! _infoRefill.equals(_existingRefill)) {
          throw new IllegalStateException("Migration didn't properly handle refill(com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity).\n"
                  + " Expected:\n" + _infoRefill + "\n"
                  + " Found:\n" + _existingRefill);
        }
      }
    }, "d19cc8b67beacd7db45b5c14b4ce3032", "a5eddb431500b608216aba0024e4087a");
    // configuration.name becomes the database file name. Room uses a null name for an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SupportSQLiteOpenHelper implementation is
    // used. The callback above is what runs when that helper opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "subscriber_info","service","field","offer","tab","balance","balances_item","news","hello","data","number","ticket","ticket_category","phrases","charges","refill");
  }

  @Override
  public void clearAllTables() {
    // Fails at once if called on the main thread, before any database work begins.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys is used only on Lollipop and later. Older devices instead switch foreign
    // keys off entirely for the duration of the clear.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Inside the transaction, foreign key checks wait until commit. Since every table is
        // emptied by then, there are no dangling references left to report.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Each DELETE removes all rows of one table. Parent tables are emptied before their
      // children; with foreign keys on, the cascade may already remove child rows, and the child
      // DELETE that follows clears whatever remains.
      _db.execSQL("DELETE FROM `subscriber_info`");
      _db.execSQL("DELETE FROM `service`");
      _db.execSQL("DELETE FROM `field`");
      _db.execSQL("DELETE FROM `offer`");
      _db.execSQL("DELETE FROM `tab`");
      _db.execSQL("DELETE FROM `balance`");
      _db.execSQL("DELETE FROM `balances_item`");
      _db.execSQL("DELETE FROM `news`");
      _db.execSQL("DELETE FROM `hello`");
      _db.execSQL("DELETE FROM `data`");
      _db.execSQL("DELETE FROM `number`");
      _db.execSQL("DELETE FROM `ticket`");
      _db.execSQL("DELETE FROM `ticket_category`");
      _db.execSQL("DELETE FROM `phrases`");
      _db.execSQL("DELETE FROM `charges`");
      _db.execSQL("DELETE FROM `refill`");
      // Reached only if all sixteen DELETEs succeed. If any statement throws, this is skipped and
      // endTransaction rolls the whole clear back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the deletes succeeded or not, so the transaction is always closed before the
      // cleanup below.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Turns enforcement back on for older devices, where it was switched off before the
        // transaction.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint copies logged pages into the main database file. The returned cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already had an outer transaction
      // open, that transaction is still active here and the vacuum is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is returned.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SubscriberInfoDao subscriberInfoDao() {
    if (_subscriberInfoDao != null) {
      return _subscriberInfoDao;
    } else {
      synchronized(this) {
        if(_subscriberInfoDao == null) {
          _subscriberInfoDao = new SubscriberInfoDao_Impl(this);
        }
        return _subscriberInfoDao;
      }
    }
  }

  @Override
  public ServiceDao serviceDao() {
    if (_serviceDao != null) {
      return _serviceDao;
    } else {
      synchronized(this) {
        if(_serviceDao == null) {
          _serviceDao = new ServiceDao_Impl(this);
        }
        return _serviceDao;
      }
    }
  }

  @Override
  public FieldDao fieldDao() {
    if (_fieldDao != null) {
      return _fieldDao;
    } else {
      synchronized(this) {
        if(_fieldDao == null) {
          _fieldDao = new FieldDao_Impl(this);
        }
        return _fieldDao;
      }
    }
  }

  @Override
  public OfferDao offerDao() {
    if (_offerDao != null) {
      return _offerDao;
    } else {
      synchronized(this) {
        if(_offerDao == null) {
          _offerDao = new OfferDao_Impl(this);
        }
        return _offerDao;
      }
    }
  }

  @Override
  public TabDao tabDao() {
    if (_tabDao != null) {
      return _tabDao;
    } else {
      synchronized(this) {
        if(_tabDao == null) {
          _tabDao = new TabDao_Impl(this);
        }
        return _tabDao;
      }
    }
  }

  @Override
  public BalanceDao balanceDao() {
    if (_balanceDao != null) {
      return _balanceDao;
    } else {
      synchronized(this) {
        if(_balanceDao == null) {
          _balanceDao = new BalanceDao_Impl(this);
        }
        return _balanceDao;
      }
    }
  }

  @Override
  public BalancesItemDao balancesItemDao() {
    if (_balancesItemDao != null) {
      return _balancesItemDao;
    } else {
      synchronized(this) {
        if(_balancesItemDao == null) {
          _balancesItemDao = new BalancesItemDao_Impl(this);
        }
        return _balancesItemDao;
      }
    }
  }

  @Override
  public NewsDao newsDao() {
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }

  @Override
  public HelloDao helloDao() {
    if (_helloDao != null) {
      return _helloDao;
    } else {
      synchronized(this) {
        if(_helloDao == null) {
          _helloDao = new HelloDao_Impl(this);
        }
        return _helloDao;
      }
    }
  }

  @Override
  public DataDao dataDao() {
    if (_dataDao != null) {
      return _dataDao;
    } else {
      synchronized(this) {
        if(_dataDao == null) {
          _dataDao = new DataDao_Impl(this);
        }
        return _dataDao;
      }
    }
  }

  @Override
  public NumberDao numberDao() {
    if (_numberDao != null) {
      return _numberDao;
    } else {
      synchronized(this) {
        if(_numberDao == null) {
          _numberDao = new NumberDao_Impl(this);
        }
        return _numberDao;
      }
    }
  }

  @Override
  public TicketDao ticketDao() {
    if (_ticketDao != null) {
      return _ticketDao;
    } else {
      synchronized(this) {
        if(_ticketDao == null) {
          _ticketDao = new TicketDao_Impl(this);
        }
        return _ticketDao;
      }
    }
  }

  @Override
  public TicketCategoryDao ticketCategoryDao() {
    if (_ticketCategoryDao != null) {
      return _ticketCategoryDao;
    } else {
      synchronized(this) {
        if(_ticketCategoryDao == null) {
          _ticketCategoryDao = new TicketCategoryDao_Impl(this);
        }
        return _ticketCategoryDao;
      }
    }
  }

  @Override
  public PhrasesDao phrasesDao() {
    if (_phrasesDao != null) {
      return _phrasesDao;
    } else {
      synchronized(this) {
        if(_phrasesDao == null) {
          _phrasesDao = new PhrasesDao_Impl(this);
        }
        return _phrasesDao;
      }
    }
  }

  @Override
  public ChargesDao chargesDao() {
    if (_chargesDao != null) {
      return _chargesDao;
    } else {
      synchronized(this) {
        if(_chargesDao == null) {
          _chargesDao = new ChargesDao_Impl(this);
        }
        return _chargesDao;
      }
    }
  }

  @Override
  public RefillDao refillDao() {
    if (_refillDao != null) {
      return _refillDao;
    } else {
      synchronized(this) {
        if(_refillDao == null) {
          _refillDao = new RefillDao_Impl(this);
        }
        return _refillDao;
      }
    }
  }
}
