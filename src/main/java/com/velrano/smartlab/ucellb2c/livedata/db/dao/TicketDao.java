/*
 * Declares writes and reads for tickets: batch and single inserts that overwrite a row with a
 * matching key, a delete of every ticket, and reads that observers can watch, either of all
 * tickets or of the one ticket whose tid matches.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;

import java.util.List;

/**
 * Queries and writes for the ticket table.
 */
@Dao
public interface TicketDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTicketsData(List<TicketEntity> ticketEntities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTicketData(TicketEntity ticketEntity);

    /**
     * Removes every row; nothing here narrows it to one ticket.
     */
    @Query("DELETE from ticket")
    void deleteAlltickets();

    @Query("SELECT * FROM ticket")
    LiveData<List<TicketEntity>> loadAlltickets();

    /**
     * The tid argument is bound into the query; the LiveData holds null while no row matches.
     */
    @Query("SELECT * FROM ticket WHERE tid=:tid")
    LiveData<TicketEntity> loadTicket(int tid);
}
