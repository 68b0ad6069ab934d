/*
 * Declares the Room operations on subscriber_info. These are a replacing insert of one entity,
 * lookups by phone number in both observable and blocking form, an observable read of all rows,
 * and a delete of every row.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;

import java.util.List;

@Dao
public interface SubscriberInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSubscriberInfoEntity(SubscriberInfoEntity subscribers);

    @Query("select * from subscriber_info where phone = :phoneNumber")
    LiveData<SubscriberInfoEntity> loadSubscriberInfo(String phoneNumber);

    /**
     * Runs on the calling thread and returns null when no row has this phone.
     */
    @Query("select * from subscriber_info where phone = :phoneNumber")
    SubscriberInfoEntity loadSubscriberInfoSync(String phoneNumber);

    @Query("SELECT * FROM subscriber_info")
    LiveData<List<SubscriberInfoEntity>> loadAllSubcriberInfo();

    /**
     * Removes every row. Any LiveData observing the table then recomputes.
     */
    @Query("DELETE FROM subscriber_info")
    void deleteSubscriberInfoData();
}
