/*
 * View model that exposes the ServiceEntity rows the repository returns for one systemName. The
 * Factory fixes systemName and the repository taken from the application. The constructor runs the
 * query once, and getPacketList hands out the same LiveData on every call.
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

public class ListPacketServicesViewModel extends AndroidViewModel {

    private final LiveData<List<ServiceEntity>> mObservableListPacketService;

    public ListPacketServicesViewModel(@NonNull Application application, DataRepository dataRepository, String systemName) {
        super(application);

        // Kept final, so observers that subscribe later share this one query instead of starting
        // another.
        mObservableListPacketService = dataRepository.loadListPacketServicesBySystemName(systemName);
    }

    public LiveData<List<ServiceEntity>> getPacketList() {
        return mObservableListPacketService;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final DataRepository mRepository;
        private final String systemName;

        public Factory(@NonNull Application application, String systemName) {
            mApplication = application;
            this.systemName = systemName;
            // Requires the application to be an AppController; otherwise the cast throws when the
            // factory is built.
            mRepository = ((AppController) application).getRepository();
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Returns this view model whatever class modelClass names.
            return (T) new ListPacketServicesViewModel(mApplication, mRepository, systemName);
        }
    }
}
