/*
 * Declares the balances_item operations that BalancesItemDao_Impl carries out: a LiveData read
 * filtered by balance name, a delete of every item, and a list insert in which a row with a stored
 * key replaces it.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;

import java.util.List;

/**
 * Queries and writes for the balances_item table.
 */
@Dao
public interface BalancesItemDao {

    /**
     * The items of one balance group, e.g. "data".
     */
    @Query("SELECT * FROM balances_item WHERE name = :name")
    LiveData<List<BalancesItemEntity>> loadAllBalancesItemByName(String name);

    /**
     * This touches only balances_item, so the balance rows stay in place.
     */
    @Query("DELETE FROM balances_item")
    void deleteAllBalancesItemsData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBalancesItemsData(List<BalancesItemEntity> balancesItemEntities);
}
