/*
 * Exposes the full list of services that the repository loads, as LiveData. The Factory keeps the
 * Application, which must be an AppController, the repository it provides and a category name. Its
 * create method passes these into a new view model, which stores the name and asks the repository
 * for all services once.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;

import java.util.List;

public class ServicesListViewModel extends AndroidViewModel {

    /**
     * This field is package-private, so classes in this package can read the category that was
     * given to the Factory.
     */
    String categoryName;
    private final LiveData<List<ServiceEntity>> mObservableAllServices;

    public ServicesListViewModel(Application application, final DataRepository repository, String category) {
        super(application);
        categoryName = category;
        mObservableAllServices = repository.loadAllServicesEntityLiveData();

    }

    public LiveData<List<ServiceEntity>> getServices() {
        return mObservableAllServices;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final String categoryName;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application, String categoryName) {
            mApplication = application;
            this.categoryName = categoryName;
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * Builds a new ServicesListViewModel whatever modelClass is requested, and the unchecked
         * cast defers any type mismatch to the caller.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ServicesListViewModel(mApplication, mRepository, categoryName);
        }
    }
}
