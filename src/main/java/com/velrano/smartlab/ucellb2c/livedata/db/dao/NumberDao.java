/*
 * Declares the reads and writes for the number table, where the active column marks the current
 * number. Switching numbers takes two calls in order: deactivateNumbers clears every flag, then
 * changeActiveNumber sets the flag on the chosen phone.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;

import java.util.List;

/**
 * Queries and writes for the number table.
 */
@Dao
public interface NumberDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNumbersData(List<NumberEntity> numberEntity);

    @Query("DELETE from number")
    void deleteAllNumbers();

    @Query("UPDATE number SET active=0")
    void deactivateNumbers();

    /**
     * Sets the flag on every row whose number equals phone. Other rows keep their flag, so a
     * previously active row stays active unless deactivateNumbers ran first.
     */
    @Query("UPDATE number SET active=1 WHERE number.number=:phone")
    void changeActiveNumber(String phone);

    @Query("SELECT * FROM number")
    LiveData<List<NumberEntity>> loadNumbersData();

    /**
     * If no row is active, the LiveData emits null.
     */
    @Query("SELECT * FROM number WHERE active=1;")
    LiveData<NumberEntity> getActiveNumber();
}
