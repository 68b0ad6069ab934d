/*
 * Declares the Room database: sixteen entity tables at schema version 5, with one abstract DAO
 * getter per table for Room to implement. getInstance builds a single process-wide instance under
 * double-checked locking on the volatile sInstance. mIsDatabaseCreated reports when the database
 * exists. It is set straight after building if the file is already on disk, or from Room's
 * onCreate callback when a fresh file is first opened.
 */
package com.velrano.smartlab.ucellb2c.livedata.db;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.livedata.AppExecutors;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.BalanceDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.BalancesItemDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.ChargesDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.DataDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.FieldDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.HelloDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.NewsDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.NumberDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.OfferDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.PhrasesDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.RefillDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.ServiceDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.SubscriberInfoDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TabDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TicketCategoryDao;
import com.velrano.smartlab.ucellb2c.livedata.db.dao.TicketDao;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;

/**
 * The app's local database: a cache of what the server sent. Room builds it through the generated
 * AppDatabase_Impl.
 */
@Database(entities = {SubscriberInfoEntity.class, ServiceEntity.class, FieldEntity.class, OfferEntity.class,
        TabsEntity.class, BalanceEntity.class, BalancesItemEntity.class, NewsEntity.class, HelloEntity.class,
        DataEntity.class, NumberEntity.class, TicketEntity.class, TicketCategoryEntity.class, PhraseEntity.class,
        ChargesEntity.class, RefillEntity.class}, version = 5)
public abstract class AppDatabase extends RoomDatabase {

    // The same name is used by the builder and by the file check in updateDatabaseCreated, so the
    // two always look at the same file.
    public static final String DATABASE_NAME = "app-db";

    // volatile so a thread that reads sInstance outside the lock sees a fully built object, not a
    // partly constructed one.
    private static volatile AppDatabase sInstance;

    // Starts with no value, and true is the only value ever posted to it. Both setters use
    // postValue, so any thread may write it.
    private final MutableLiveData<Boolean> mIsDatabaseCreated = new MutableLiveData<>();

    // Room generates each DAO getter below, and each returns the DAO for its matching table.
    public abstract SubscriberInfoDao subscriberInfoDao();

    public abstract ServiceDao serviceDao();

    public abstract FieldDao fieldDao();

    public abstract OfferDao offerDao();

    public abstract TabDao tabDao();

    public abstract BalanceDao balanceDao();

    public abstract BalancesItemDao balancesItemDao();

    public abstract NewsDao newsDao();

    public abstract HelloDao helloDao();

    public abstract DataDao dataDao();

    public abstract NumberDao numberDao();

    public abstract TicketDao ticketDao();

    public abstract TicketCategoryDao ticketCategoryDao();

    public abstract PhrasesDao phrasesDao();

    public abstract ChargesDao chargesDao();

    public abstract RefillDao refillDao();

    /**
     * One database per process: the first call builds it, later calls return the same object.
     */
    public static AppDatabase getInstance(final Context context, final AppExecutors executors) {
        // The first check avoids taking the lock once the instance exists.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                // The second check, made under the lock, stops a second thread that also passed
                // the first check from building another database.
                if (sInstance == null) {
                    // The application context is used so the database never holds a reference to
                    // an activity.
                    sInstance = buildDatabase(context.getApplicationContext());
                    // Runs right after build. Because build does not open the database, a fresh
                    // install has no file yet here, and the flag waits for onCreate.
                    sInstance.updateDatabaseCreated(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The database is opened on its first query, not here. Every table is a server cache, so an
     * older schema is dropped and rebuilt rather than migrated.
     */
    private static AppDatabase buildDatabase(final Context appContext) {
        // The builder is told to fall back to destructive migration when the schema version
        // changes.
        return Room.databaseBuilder(appContext, AppDatabase.class, DATABASE_NAME)
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        // Runs on the first open, after getInstance has stored the instance.
                        sInstance.setDatabaseCreated();
                    }
                })
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * A database file left by an earlier start counts as created.
     */
    private void updateDatabaseCreated(final Context context) {
        // For example, on the first launch the file is missing and nothing is posted here. On a
        // later launch the file exists and true is posted at once.
        if (context.getDatabasePath(DATABASE_NAME).exists()) {
            setDatabaseCreated();
        }
    }

    private void setDatabaseCreated() {
        // postValue is used because getInstance may run off the main thread, where
        // LiveData.setValue would throw.
        mIsDatabaseCreated.postValue(true);
    }

    /**
     * Holds null until the database exists, then true.
     */
    public LiveData<Boolean> getDatabaseCreated() {
        // Returns the mutable object typed as LiveData, so callers can observe it but cannot set
        // it through this type.
        return mIsDatabaseCreated;
    }
}
