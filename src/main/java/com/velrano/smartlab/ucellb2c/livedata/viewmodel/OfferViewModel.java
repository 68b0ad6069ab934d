/*
 * View model that pairs one offer with its list of tabs, both looked up by the same offerId
 * string. The Factory captures offerId and the repository from the application. The constructor
 * issues both lookups once, and getOffer and getOffersTabList return them as separate LiveData
 * objects that the screen observes independently.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;

import java.util.List;

public class OfferViewModel extends AndroidViewModel {

    private final LiveData<OfferEntity> mObservableOffer;
    private final LiveData<List<TabsEntity>> mObservableTabList;

    public OfferViewModel(@NonNull Application application, DataRepository dataRepository, String offerId) {
        super(application);

        // Both lookups take the same offerId, so the offer and its tabs always refer to one offer.
        mObservableOffer = dataRepository.loadOffersByOfferId(offerId);
        mObservableTabList = dataRepository.loadTabsByOfferId(offerId);
    }

    public LiveData<OfferEntity> getOffer() {
        return mObservableOffer;
    }

    public LiveData<List<TabsEntity>> getOffersTabList() {
        return mObservableTabList;
    }

    /**
     * A creator is used to inject the offer ID into the ViewModel
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final String offerId;
        private final DataRepository mRepository;

        public Factory(@NonNull Application application, String offerId) {
            mApplication = application;
            this.offerId = offerId;
            // Throws ClassCastException when the application is not an AppController.
            mRepository = ((AppController) application).getRepository();
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored, so this factory only builds an OfferViewModel.
            return (T) new OfferViewModel(mApplication, mRepository, offerId);
        }
    }
}
