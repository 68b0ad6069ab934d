/*
 * Exposes one ticket, loaded from the repository by integer id, as LiveData that survives
 * configuration changes. The Factory keeps the id and the repository obtained by casting the
 * Application to AppController. Its create method builds the view model, whose constructor loads
 * the ticket once.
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

public class TicketViewModel extends AndroidViewModel {
    private LiveData<TicketEntity> mObservableTicket;

    public TicketViewModel(Application application, final DataRepository repository, int id) {
        super(application);
        mObservableTicket = repository.loadTicket(id);
    }

    public LiveData<TicketEntity> getTicket() {
        return mObservableTicket;
    }


    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;
        /**
         * This field is package-private and not final, so code in this package can change it
         * before create runs, and create reads whatever value it holds at call time.
         */
        int id;

        public Factory(@NonNull Application application, int id) {
            mApplication = application;
            mRepository = ((AppController) application).getRepository();
            this.id = id;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new TicketViewModel(mApplication, mRepository, id);
        }
    }
}
