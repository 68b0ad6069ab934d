package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;

import java.util.List;

/**
 * Queries and writes for the field table.
 */
@Dao
public interface FieldDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFields(List<FieldEntity> fieldEntities);

    @Query("SELECT * FROM field WHERE offerId = :offerId")
    LiveData<List<FieldEntity>> loadFields(String offerId);

    /**
     * The fields of every service in the given category and subcategory, the same services
     * ServiceDao.loadServiceByCategoryNameAndSubCategoryName returns.
     */
    @Query("SELECT * FROM field WHERE offerId IN (SELECT offerId FROM service WHERE categoryName = :categoryName AND subCategoryName = :subCategoryName)")
    LiveData<List<FieldEntity>> loadFieldByCategoryNameAndSubCategoryName(String categoryName, String subCategoryName);

    @Query("DELETE FROM field")
    void deleteAllFieldsData();
}
