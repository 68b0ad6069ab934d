/*
 * Declares three operations on ticket categories: a read of every row that observers can watch, a
 * delete of every row, and a batch insert that overwrites rows with an id already stored.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;

import java.util.List;

/**
 * Queries and writes for the ticket_category table.
 */
@Dao
public interface TicketCategoryDao {

    /**
     * No ORDER BY, so the order of the list is not fixed.
     */
    @Query("SELECT * FROM ticket_category")
    LiveData<List<TicketCategoryEntity>> loadAllticketsCategories();

    @Query("DELETE FROM ticket_category")
    void deleteAllTicketsCategories();

    /**
     * An empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTicketsData(List<TicketCategoryEntity> ticketCategoryEntities);
}
