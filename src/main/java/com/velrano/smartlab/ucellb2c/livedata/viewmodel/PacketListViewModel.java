/*
 * View model for one category and subcategory pair, exposing both the matching ServiceEntity rows
 * and the FieldEntity rows for that pair. The Factory captures both names and the repository from
 * the application. The constructor issues the two lookups once, and the getters hand out those two
 * LiveData objects unchanged. Observers of the packets and of the fields receive their updates
 * separately.
 */
package com.velrano.smartlab.ucellb2c.livedata.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.livedata.DataRepository;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import java.util.List;

public class PacketListViewModel extends AndroidViewModel {

    private final LiveData<List<ServiceEntity>> mObservableService;
    private final LiveData<List<FieldEntity>> mObservableFieldsList;

    public PacketListViewModel(@NonNull Application application, DataRepository dataRepository, String categoryName, String subCategoryName) {
        super(application);

        // Both calls receive categoryName and subCategoryName in the same order. Swapping them in
        // one call would pair packets and fields from different groups.
        mObservableService = dataRepository.loadServiceByCategoryNameAndSubCategoryName(categoryName, subCategoryName);
        mObservableFieldsList = dataRepository.loadAllFieldsByCategoryNameAndSubCategoryName(categoryName, subCategoryName);
    }

    public LiveData<List<ServiceEntity>> getPacketList() {
        return mObservableService;
    }

    public LiveData<List<FieldEntity>> getPacketFields() {
        return mObservableFieldsList;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final String categoryName;
        private final String subCategoryName;
        private final DataRepository mRepository;

        public Factory(@NonNull Application application, String categoryName, String subCategoryName) {
            mApplication = application;
            this.categoryName = categoryName;
            this.subCategoryName = subCategoryName;
            // Requires an AppController application; otherwise the cast throws ClassCastException.
            mRepository = ((AppController) application).getRepository();
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Builds this view model no matter which modelClass was requested.
            return (T) new PacketListViewModel(mApplication, mRepository, categoryName, subCategoryName);
        }
    }
}
