/*
 * Gives a screen two LiveData streams tied to one offerId: the service entity and its list of
 * field entities, both loaded from the repository. The Factory holds the offerId and the
 * repository taken from the AppController. Its create method builds the view model, whose
 * constructor requests the two streams one after the other.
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

public class ServiceViewModel extends AndroidViewModel {

    private final LiveData<ServiceEntity> mObservableService;
    private final LiveData<List<FieldEntity>> mObservableFieldsList;

    public ServiceViewModel(Application application, final DataRepository repository, String offerId) {
        // Both loads use the same offerId, so the service and its fields always come from one key,
        // but they are separate LiveData objects and may emit at different times.
        super(application);
        mObservableService = repository.loadServiceEntityLiveData(offerId);
        mObservableFieldsList = repository.loadAllFieldsEntityLiveData(offerId);
    }

    public LiveData<ServiceEntity> getService() {
        return mObservableService;
    }
    public LiveData<List<FieldEntity>> getServicesFields(){ return mObservableFieldsList; }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final String offerId;
        private final DataRepository mRepository;

        public Factory(@NonNull Application application, String offerId) {
            mApplication = application;
            this.offerId = offerId;
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * This ignores modelClass, so the result is always a ServiceViewModel.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ServiceViewModel(mApplication, mRepository, offerId);
        }
    }
}
