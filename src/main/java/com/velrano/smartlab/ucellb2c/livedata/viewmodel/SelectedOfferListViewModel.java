/*
 * Wraps the offers that the repository loads for a list of integers in a view model, so observers
 * keep one LiveData across configuration changes. Factory gets the DataRepository from the
 * Application, which must be an AppController or the constructor throws ClassCastException. It
 * then hands that repository and the list to each new view model.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectedOfferListViewModel extends AndroidViewModel {

    private final LiveData<List<OfferEntity>> mObservableAllOffers;

    public SelectedOfferListViewModel(Application application, final DataRepository repository, ArrayList<Integer> list) {
        super(application);
        mObservableAllOffers = repository.loadSelectedOffersEntityLiveData(list);
    }

    public LiveData<List<OfferEntity>> getSelectedOffers() {
        return mObservableAllOffers;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final ArrayList<Integer> list;
        private final DataRepository mRepository;

        public Factory(@NonNull Application application, ArrayList<Integer> list) {
            mApplication = application;
            this.list = list;
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * create ignores modelClass and always builds a SelectedOfferListViewModel, and because
         * the cast is unchecked, a request for another class fails only where the caller uses the
         * result.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SelectedOfferListViewModel(mApplication, mRepository, list);
        }
    }
}
