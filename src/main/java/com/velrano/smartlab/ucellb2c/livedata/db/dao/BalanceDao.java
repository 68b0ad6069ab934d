package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;

import java.util.List;

/**
 * Queries and writes for the balance table.
 */
@Dao
public interface BalanceDao {

    @Query("SELECT * FROM balance")
    LiveData<List<BalanceEntity>> loadAllBalances();

    /**
     * Also removes every balances_item row, through the foreign key's cascade.
     */
    @Query("DELETE FROM balance")
    void deleteAllBalances();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBalancesData(List<BalanceEntity> balanceEntities);
}
