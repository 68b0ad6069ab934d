package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;

import java.util.List;

/**
 * Queries and writes for the news table.
 */
@Dao
public interface NewsDao {

    @Query("SELECT * FROM news")
    LiveData<List<NewsEntity>> loadAllNews();

    @Query("SELECT * FROM news WHERE id = :id")
    LiveData<NewsEntity> loadNews(int id);

    /**
     * Pages are added to what is stored; an item fetched again replaces its stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNewsData(List<NewsEntity> newsEntityList);

    @Query("DELETE FROM news")
    void deleteAllNews();
}
