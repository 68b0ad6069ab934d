/*
 * Gives the expenses screen the repository's charges as LiveData. The Factory takes the shared
 * DataRepository from the application cast to AppController, and the view model asks it for the
 * charges once when it is built. getData returns that same LiveData on every call, so all
 * observers share it.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;

import java.util.List;

/**
 * The subscriber's expenses, one row per kind.
 */
public class ChargesViewModel extends AndroidViewModel {

    /**
     * Fixed at construction, so all observers share one LiveData for the life of the view model.
     */
    private final LiveData<List<ChargesEntity>> mObservableCharges;

    public ChargesViewModel(@NonNull Application application, final DataRepository repository) {
        super(application);
        // Asked once; a screen that reattaches to the same view model reuses this LiveData rather
        // than querying again.
        mObservableCharges = repository.loadChargesData();
    }

    public LiveData<List<ChargesEntity>> getData() {
        return mObservableCharges;
    }

    /**
     * Supplies the DataRepository that the constructor needs and the default factory cannot pass.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application) {
            mApplication = application;
            // Throws ClassCastException unless the application object is an AppController.
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * Always returns a ChargesViewModel whatever modelClass asks for; any other requested type
         * fails when the caller uses the result.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ChargesViewModel(mApplication, mRepository);
        }
    }
}
