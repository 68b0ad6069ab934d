/*
 * Declares the Room queries for the `offer` table: single and batch inserts that replace rows with
 * the same key, flag updates that mark one offer active or clear all flags, a full delete, and
 * reads exposed as LiveData that follow later table changes.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;

import java.util.List;

@Dao
public interface OfferDao {

    @Query("select * from offer where offerId = :offerId ")
    LiveData<OfferEntity> loadOfferData(String offerId);

    /**
     * Only raises the flag on the matching offer; call deactivateAllOffers first to leave a single
     * active one.
     */
    @Query("UPDATE offer SET isActive=1 WHERE offerId = :offerId")
    void setActiveOffer(String offerId);

    @Query("UPDATE offer SET isActive=0")
    void deactivateAllOffers();

    @Query("DELETE FROM offer")
    void deleteOfferData();

    /**
     * LIMIT 1 picks one row even if several are flagged, and loadCurrentOffer gives null when none
     * is.
     */
    @Query("SELECT * FROM offer WHERE isActive=1 LIMIT 1")
    LiveData<OfferEntity> loadCurrentOffer();

    /**
     * Each array element is bound into the IN list, so the result holds only offers whose id
     * matches one element.
     */
    @Query("SELECT * FROM offer WHERE offerId IN (:integers)")
    LiveData<List<OfferEntity>> loadSelectedOffers(Integer[] integers);

    @Query("SELECT * FROM offer ORDER BY title DESC")
    LiveData<List<OfferEntity>> loadAllOffers();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOffers(List<OfferEntity> offerEntities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOffer(OfferEntity offerEntity);

    @Query("SELECT isActive FROM offer WHERE offerId = :offerId")
    Integer isActive(String offerId);
}
