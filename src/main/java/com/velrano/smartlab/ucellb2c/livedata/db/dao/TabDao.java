/*
 * Declares Room operations on the tab table. It inserts a list with replace on conflict, reads all
 * tabs or the tabs of one offer as LiveData, and deletes rows, either all of them or those
 * matching an offer and title. It also loads the tabs whose offerId is in a given array and whose
 * title matches a name.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;

import java.util.List;

@Dao
public interface TabDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTabs(List<TabsEntity> data);

    @Query("SELECT * FROM tab")
    LiveData<List<TabsEntity>> loadAllTabs();

    @Query("select * from tab where offerId = :offerId")
    LiveData<List<TabsEntity>> loadTabsByOffer(String offerId);

    @Query("DELETE from tab")
    void deleteAllTabsData();

    /**
     * Removes only the rows where both offerId and tabsTitle match.
     */
    @Query("DELETE FROM tab WHERE offerId = :offerId AND tabsTitle = :tabsTitle")
    void deleteTabsDataWithOfferIdAndTabsTitle(String offerId,String tabsTitle);

    /**
     * Room expands the array into one bound value per element. Rows must also have tabsTitle
     * exactly equal to name.
     */
    @Query("SELECT * FROM tab WHERE offerId IN (:integers) AND tabsTitle=:name")
    LiveData<List<TabsEntity>> loadDataByArrayAndName(Integer[] integers, String name);
}
