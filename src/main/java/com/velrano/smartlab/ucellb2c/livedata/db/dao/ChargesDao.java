package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;

import java.util.List;

/**
 * Queries and writes for the charges table.
 */
@Dao
public interface ChargesDao {

    @Query("SELECT * FROM charges")
    LiveData<List<ChargesEntity>> loadData();

    /**
     * A charge of a type already stored replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertData(List<ChargesEntity> chargesEntities);

    @Query("DELETE FROM charges")
    void deleteAllData();
}
