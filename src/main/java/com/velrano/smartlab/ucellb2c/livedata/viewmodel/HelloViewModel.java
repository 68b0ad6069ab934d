/*
 * View model that exposes a single HelloEntity for a position and language pair. Its Factory takes
 * the repository from the application, keeps position and lang, and hands all three to the
 * constructor. getHello returns the constructor's query result unchanged.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;

/**
 * Loads the greeting once, in the constructor, so position and lang stay fixed for this ViewModel.
 */
public class HelloViewModel extends AndroidViewModel {

    private LiveData<HelloEntity> mObservableHello;

    public HelloViewModel(@NonNull Application application, final DataRepository dataRepository, int position, String lang) {
        super(application);
        // If this view model is already stored for its owner, ViewModelProvider returns that
        // instance and the factory's arguments are not used again.
        mObservableHello = dataRepository.loadHello(position, lang);
    }

    public LiveData<HelloEntity> getHello() {
        return mObservableHello;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;

        int position;
        String lang;

        public Factory(@NonNull Application application, int position, String lang) {
            mApplication = application;
            // Throws ClassCastException when the application is not an AppController.
            mRepository = ((AppController) application).getRepository();
            // position is passed on to loadHello unchanged.
            this.position = position;
            this.lang = lang;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored, so this factory only ever produces a HelloViewModel.
            return (T) new HelloViewModel(mApplication, mRepository, position, lang);
        }
    }
}
