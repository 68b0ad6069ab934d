/*
 * View model that exposes, as observable data, the balance items matching one name. Its Factory
 * takes the shared repository from the application and passes it with the name into the
 * constructor, which issues the lookup once.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;

import java.util.List;

public class BalancesItemListViewModel extends AndroidViewModel {

    private final LiveData<List<BalancesItemEntity>> mObservableBalancesItemByName;

    public BalancesItemListViewModel(@NonNull Application application, DataRepository dataRepository, String balancesName) {
        super(application);

        // Runs once per instance, and ViewModelProvider reuses a stored instance for the same
        // owner, so showing another name needs a different key or owner.
        this.mObservableBalancesItemByName = dataRepository.loadBalancesItemByName(balancesName);
    }

    public LiveData<List<BalancesItemEntity>> getBalancesItems() {
        return mObservableBalancesItemByName;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;
        String name;

        public Factory(@NonNull Application application, String name) {
            mApplication = application;
            this.name = name;
            // Throws ClassCastException when the factory is built if the application is not an
            // AppController.
            mRepository = ((AppController) application).getRepository();
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds this view model. A request for another class
            // fails with ClassCastException where the result is used.
            return (T) new BalancesItemListViewModel(mApplication, mRepository, name);
        }
    }
}
