/*
 * View model exposing one NewsEntity selected by an int id. The Factory stores id and the
 * repository from the application, and the constructor asks the repository for that item once.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;

public class NewsViewModel extends AndroidViewModel {

    private LiveData<NewsEntity> mObservableNews;

    public NewsViewModel(@NonNull Application application, final DataRepository dataRepository, int id) {
        super(application);
        // Not final but never reassigned, so getNews returns the LiveData obtained here for the
        // whole life of the view model.
        mObservableNews = dataRepository.loadNews(id);
    }

    public LiveData<NewsEntity> getNews() {
        return mObservableNews;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;

        int id;

        public Factory(@NonNull Application application, int id) {
            mApplication = application;
            // Throws ClassCastException if the application is not an AppController.
            mRepository = ((AppController) application).getRepository();
            this.id = id;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Always creates a NewsViewModel, regardless of modelClass.
            return (T) new NewsViewModel(mApplication, mRepository, id);
        }
    }

}
