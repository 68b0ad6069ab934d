/*
 * Declares the Room operations for the `phrases` table, grouped by ticketId: a replacing batch
 * insert, deletes for all rows or one ticket, and LiveData reads for one ticket or the whole
 * table.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;

import java.util.List;

@Dao
public interface PhrasesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPhrases(List<PhraseEntity> phraseEntities);

    @Query("DELETE from phrases")
    void deleteAllPhrases();

    /**
     * Removes only rows of the given ticket; other tickets' phrases are kept.
     */
    @Query("DELETE from phrases WHERE ticketId=:ticketId")
    void deleteAllPhrasesByTicketdId(int ticketId);

    @Query("SELECT * FROM phrases WHERE ticketId=:ticketId")
    LiveData<List<PhraseEntity>> loadPhrases(int ticketId);

    @Query("SELECT * FROM phrases")
    LiveData<List<PhraseEntity>> loadAllPhrases();

}
