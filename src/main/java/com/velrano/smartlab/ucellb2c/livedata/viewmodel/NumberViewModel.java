/*
 * Hands the UI the subscriber's numbers as LiveData from DataRepository's
 * loadAllNumbersEntityLiveData. The list is asked for once, when the ViewModel is built, and the
 * same LiveData is returned on every getNumbers call, so all observers see identical updates.
 * Factory takes the repository from the Application and builds a NumberViewModel whatever class is
 * requested.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;

import java.util.List;

/**
 * The subscriber's numbers, the active one marked.
 */
public class NumberViewModel extends AndroidViewModel {

    private final LiveData<List<NumberEntity>> mObservableNumbers;

    public NumberViewModel(@NonNull Application application, final DataRepository repository) {
        super(application);
        mObservableNumbers = repository.loadAllNumbersEntityLiveData();
    }

    public LiveData<List<NumberEntity>> getNumbers() {
        return mObservableNumbers;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application) {
            mApplication = application;
            // ClassCastException here unless the Application is an AppController.
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * The unchecked cast holds only when modelClass is NumberViewModel or a supertype of it.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new NumberViewModel(mApplication, mRepository);
        }
    }
}
