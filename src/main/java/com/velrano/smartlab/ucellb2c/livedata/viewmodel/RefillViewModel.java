/*
 * Hands the UI the stored balance top-ups as LiveData from DataRepository's loadRefillData. The
 * LiveData is fetched once, in the constructor, and every getData call returns that same instance,
 * so all observers see the same updates. The nested Factory takes the repository from the
 * Application and always builds a RefillViewModel.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;

import java.util.List;

/**
 * Every stored top-up of the balance.
 */
public class RefillViewModel extends AndroidViewModel {

    private final LiveData<List<RefillEntity>> mObservableRefills;

    public RefillViewModel(@NonNull Application application, final DataRepository repository) {
        super(application);
        mObservableRefills = repository.loadRefillData();
    }

    public LiveData<List<RefillEntity>> getData() {
        return mObservableRefills;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application) {
            mApplication = application;
            // The Application must be an AppController, or the cast throws ClassCastException.
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * Builds a RefillViewModel whatever modelClass asks for, so request only that class.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new RefillViewModel(mApplication, mRepository);
        }
    }
}
