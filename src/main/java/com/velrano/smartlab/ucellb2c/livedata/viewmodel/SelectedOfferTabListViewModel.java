/*
 * Holds the tabs that the repository loads for a list of integers and a name, exposed as LiveData
 * through getTabs. The nested Factory keeps both arguments and takes the DataRepository from the
 * Application cast to AppController. It passes all three to the constructor, which calls the
 * repository once and keeps its LiveData.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectedOfferTabListViewModel extends AndroidViewModel {

    /**
     * This field is final and set only in the constructor, so every observer of one instance sees
     * the same LiveData, and new arguments need a new view model under a different key or store.
     */
    private final LiveData<List<TabsEntity>> mObservableTabs;

    public SelectedOfferTabListViewModel(Application application, final DataRepository repository, ArrayList<Integer> list, String name) {
        super(application);
        mObservableTabs = repository.loadSelectedOfferTabsEntityLiveData(list, name);
    }

    public LiveData<List<TabsEntity>> getTabs() {
        return mObservableTabs;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final ArrayList<Integer> list;
        private final String name;
        private final DataRepository mRepository;

        public Factory(@NonNull Application application, ArrayList<Integer> list, String name) {
            mApplication = application;
            this.list = list;
            this.name = name;
            mRepository = ((AppController) application).getRepository();
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SelectedOfferTabListViewModel(mApplication, mRepository, list, name);
        }
    }
}
