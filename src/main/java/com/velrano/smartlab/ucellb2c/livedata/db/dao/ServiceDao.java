/*
 * Declares the reads and writes Room runs on the service table. One call inserts a list and
 * replaces rows on conflict. The LiveData reads filter by activation flag, category, subcategory,
 * system name or offer id. One call deletes every row. The updates set isActivated on rows picked
 * by bundleId and campaignId.
 */
package com.velrano.smartlab.ucellb2c.livedata.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import java.util.List;

@Dao
public interface ServiceDao {


    /**
     * On a key conflict, the old row is removed and the new one written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertServices(List<ServiceEntity> data);

    @Query("SELECT * FROM service WHERE isActivated=1")
    LiveData<List<ServiceEntity>> loadActiveServiceData();

    @Query("select * from service where categoryName = :categoryName ")
    LiveData<List<ServiceEntity>> loadServices(String categoryName);

    /**
     * Returns one row per subCategoryName among the rows with the given systemName. The filter
     * compares with the four-letter text 'null', not SQL NULL. SQLite decides which row of each
     * group supplies the other columns.
     */
    @Query("SELECT * FROM service WHERE subCategoryName != 'null' and systemName=:systemName GROUP BY subCategoryName")
    LiveData<List<ServiceEntity>> loadListPacketServicesBySystemName(String systemName);

    /**
     * The first part returns one row per subcategory. The second part adds every row whose
     * subCategoryName is the text 'null'. UNION drops any rows that appear in both parts.
     */
    @Query("SELECT * FROM service WHERE subCategoryName != 'null' GROUP BY subCategoryName UNION SELECT * FROM service WHERE subCategoryName = 'null'")
    LiveData<List<ServiceEntity>> loadAllServices();

    @Query("SELECT * FROM service WHERE subCategoryName =:subcategoryName AND categoryName= :categoryName")
    LiveData<List<ServiceEntity>> loadServiceByCategoryNameAndSubCategoryName(String categoryName,String subcategoryName);

    @Query("SELECT * FROM service WHERE subCategoryName != 'null' GROUP BY subCategoryName UNION SELECT * FROM service WHERE subCategoryName = 'null'")
    LiveData<List<ServiceEntity>> loadDifferentServices();

    /**
     * Emits the first matching row, or null when no service has this offerId.
     */
    @Query("select * from service where offerId = :offerId ")
    LiveData<ServiceEntity> loadServiceData(String offerId);

    @Query("DELETE FROM service")
    void deleteServiceData();


    @Query("UPDATE service SET isActivated=1 WHERE bundleId = :bundleId AND campaignId = :campaignId")
    void activateService(String bundleId,String campaignId);

    /**
     * Writes any int into isActivated. activateService does the same with the value fixed at 1.
     */
    @Query("UPDATE service SET isActivated = :state WHERE bundleId = :bundleId AND campaignId = :campaignId")
    void controllService(int state,String bundleId,String campaignId);

    /**
     * Sets the same flag as activateService, but the ids are passed as ints.
     */
    @Query("UPDATE service SET isActivated=1 WHERE bundleId=:bundleId AND campaignId=:campaignId")
    void insertActiveServices(int bundleId, int campaignId);
}
