/*
 * Declares the Room operations for the `refill` table: a replacing batch insert, a full delete,
 * and two LiveData reads, one for every row and one for the latest few.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;

import java.util.List;

@Dao
public interface RefillDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertData(List<RefillEntity> refillEntities);

    @Query("DELETE from refill")
    void deleteAllData();

    @Query("SELECT * FROM refill")
    LiveData<List<RefillEntity>> loadRefillData();

    /**
     * Sorting by id descending and taking five returns the five highest ids, highest first; fewer
     * rows return all of them.
     */
    @Query("SELECT * FROM refill ORDER BY id DESC LIMIT 5")
    LiveData<List<RefillEntity>> refillsList();

}
