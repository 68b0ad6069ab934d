/*
 * Exposes the phrases that the repository's loadPhrasesByTicked returns for one integer id as
 * LiveData for a UI to observe. Factory casts the Application to AppController to reach its
 * DataRepository, keeps the id and builds the view model. The view model's constructor runs the
 * query once and keeps the resulting LiveData for as long as the model lives.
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
import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;

import java.util.List;

public class PhrasesViewModel extends AndroidViewModel {

    private LiveData<List<PhraseEntity>> mObservablePhrases;

    public PhrasesViewModel(Application application, final DataRepository repository, int id) {
        super(application);
        // The query runs once per instance, and ViewModelProvider reuses a stored instance, so a
        // later Factory with a different id does not replace it.
        mObservablePhrases = repository.loadPhrasesByTicked(id);
    }

    public LiveData<List<PhraseEntity>> getPhrasesByTicketId() {
        return mObservablePhrases;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;

        private final DataRepository mRepository;
        int id;

        public Factory(@NonNull Application application, int id) {
            mApplication = application;
            mRepository = ((AppController) application).getRepository();
            this.id = id;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new PhrasesViewModel(mApplication, mRepository, id);
        }
    }
}
