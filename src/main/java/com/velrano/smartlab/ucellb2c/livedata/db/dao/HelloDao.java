package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;

import java.util.List;

/**
 * Queries and writes for the hello table.
 */
@Dao
public interface HelloDao {

    /**
     * The row at this position in this language, or null if there is none.
     */
    @Query("SELECT * FROM hello WHERE position = :position AND lang = :lang")
    LiveData<HelloEntity> loadHello(int position, String lang);

    @Query("DELETE FROM hello")
    void deleteAllHello();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHelloData(List<HelloEntity> helloEntities);
}
