package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;

import java.util.List;

/**
 * Queries and writes for the data table. A value stored under a name already present replaces
 * the old one.
 */
@Dao
public interface DataDao {

    @Query("SELECT * FROM data")
    LiveData<List<DataEntity>> loadData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertData(DataEntity dataEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertListData(List<DataEntity> dataEntities);
}
