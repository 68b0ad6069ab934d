/*
 * Hands the UI the subscriber's support tickets as LiveData, taken once from DataRepository's
 * loadAllConversation when the ViewModel is built. Every getTickets call returns that same
 * LiveData, so all observers share its updates for the ViewModel's lifetime. The nested Factory
 * gets the repository from the Application and always builds a TicketsViewModel.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;

import java.util.List;

/**
 * The subscriber's support tickets.
 */
public class TicketsViewModel extends AndroidViewModel {

    private final LiveData<List<TicketEntity>> mObservableTickets;

    public TicketsViewModel(@NonNull Application application, final DataRepository repository) {
        super(application);
        mObservableTickets = repository.loadAllConversation();
    }

    public LiveData<List<TicketEntity>> getTickets() {
        return mObservableTickets;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;

        public Factory(@NonNull Application application) {
            mApplication = application;
            // Throws ClassCastException unless the Application is an AppController.
            mRepository = ((AppController) application).getRepository();
        }

        /**
         * The requested class is ignored, so use this factory only for TicketsViewModel.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new TicketsViewModel(mApplication, mRepository);
        }
    }
}
